/*
 * Common screen for previewing status files. It takes the file list, start position and saved flag
 * from the launching intent, wires the save, delete, set-as, repost and share controls, and sends
 * each action to the file at the index the subclass reports. Subclasses supply the layout, build
 * their own views in setupViews and handle deletion, reading and changing the list and position
 * through the protected accessors. Save and delete are shown as alternatives, depending on whether
 * the files come from the saved folder. When a result was requested, going back sends RESULT_OK
 * before the activity finishes.
 */
package statussaver.statussaverforwhatsapp.statusdownloader;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import statussaver.statussaverforwhatsapp.statusdownloader.models.SaveResult;
import statussaver.statussaverforwhatsapp.statusdownloader.util.FileExtKt;
import statussaver.statussaverforwhatsapp.statusdownloader.util.StatusFileManager;
import statussaver.statussaverforwhatsapp.statusdownloader.util.ToastHelper;
import statussaver.statussaverforwhatsapp.statusdownloader.util.WhatsAppShare;

/**
 * Shared viewer logic for status preview screens (save, delete, share, set as).
 */
public abstract class BaseViewerActivity extends BaseActivity {

    /**
     * Absolute file paths. Replaced by the intent's "list" extra when present; otherwise left
     * empty, which closes the screen at the end of onCreate.
     */
    private ArrayList<String> filePaths;
    /**
     * Start index from the "position" extra, 0 when absent.
     */
    private int position;
    /**
     * Set by subclasses; decides whether finishWithResult sends a result.
     */
    private boolean resultNeeded;
    private boolean isSaved;

    /**
     * Raw map from boxed view id to view, filled by findCachedViewById.
     */
    private HashMap viewCache;

    public abstract int getLayoutId();

    public abstract void setupViews();

    public abstract void deleteStatus();

    /**
     * Index into filePaths of the file now shown. Every action reads it at the moment of the
     * click, so actions follow the user's paging rather than the start position.
     */
    public abstract int getCurrentIndex();


    public BaseViewerActivity() {
        this.filePaths = new ArrayList<>();
    }

    protected final ArrayList<String> getFilePaths() {
        return this.filePaths;
    }

    protected final int getPosition() {
        return this.position;
    }

    protected final void setPosition(int position) {
        this.position = position;
    }

    protected final void setResultNeeded(boolean resultNeeded) {
        this.resultNeeded = resultNeeded;
    }

    @Override
    protected void onCreate(Bundle state) {
        int color;
        // The black status bar is set only on Lollipop and later, where the window offers a status
        // bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            color = ContextCompat.getColor(this, R.color.black);
            window.setStatusBarColor(color);
        }

        super.onCreate(state);
        // Must run before setContentView, because Android rejects requestWindowFeature once
        // content has been added.
        this.enableFullscreen();
        this.setContentView(this.getLayoutId());
        this.setSupportActionBar((Toolbar) findCachedViewById(R.id.toolbar));

        ImageView ivSave;
        ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle("");
        }

        // Read before setupViews so the subclass can start at this position.
        this.position = this.getIntent().getIntExtra("position", 0);

        Intent startIntent = this.getIntent();
        ArrayList<String> filePathsList = startIntent.getStringArrayListExtra("list");
        if (filePathsList != null) {
            this.filePaths = filePathsList;
        }

        this.isSaved = this.getIntent().getBooleanExtra("isSaved", false);
        // Runs after the list and flags are read and before any click handler can call
        // getCurrentIndex.
        this.setupViews();
        // Saved files already sit in the app folder, so they offer delete in place of save.
        if (this.isSaved) {
            ImageView ivDelete = (ImageView) this.findCachedViewById(R.id.ivDelete);
            ivDelete.setVisibility(View.VISIBLE);
            ivSave = (ImageView) this.findCachedViewById(R.id.ivSave);
            ivSave.setVisibility(View.GONE);
        } else {
            ImageView ivDelete = (ImageView) this.findCachedViewById(R.id.ivDelete);
            ivDelete.setVisibility(View.GONE);
            ivSave = (ImageView) this.findCachedViewById(R.id.ivSave);
            ivSave.setVisibility(View.VISIBLE);
        }

        ImageView imageView;
        ((ImageView) this.findCachedViewById(R.id.ivDelete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                BaseViewerActivity.this.deleteStatus();
            }
        });

        // Set-as shows only for images, judged once from the file open at creation. With no paths
        // there is no file to judge, and the check below closes the viewer.
        if (!this.filePaths.isEmpty() && FileExtKt.isImageFile(getFile(getCurrentIndex()))) {
            imageView = (ImageView) findCachedViewById(R.id.ivSetAs);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView = (ImageView) this.findCachedViewById(R.id.ivSetAs);
            imageView.setVisibility(View.GONE);
        }

        ((ImageView) this.findCachedViewById(R.id.ivSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                BaseViewerActivity.this.saveStatus();
            }
        });

        ((ImageView) findCachedViewById(R.id.ivSetAs)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                Context context = BaseViewerActivity.this;
                File file = BaseViewerActivity.this.getFile(BaseViewerActivity.this.getCurrentIndex());
                WhatsAppShare.setAs(context, file);
            }
        });

        ((ImageView) this.findCachedViewById(R.id.ivRepost)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                Context context = BaseViewerActivity.this;
                File file = BaseViewerActivity.this.getFile(BaseViewerActivity.this.getCurrentIndex());
                WhatsAppShare.shareToWhatsApp(context, file);
            }
        });

        ((ImageView) this.findCachedViewById(R.id.ivShare)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                Context context = BaseViewerActivity.this;
                File file = BaseViewerActivity.this.getFile(BaseViewerActivity.this.getCurrentIndex());
                WhatsAppShare.shareViaChooser(context, file);
            }
        });
        // Checked only after all views are wired, so an empty list still gets a complete layout
        // before the screen closes.
        if (this.filePaths.isEmpty()) {
            this.onBackPressed();
        }

    }

    private final void enableFullscreen() {
        // Hides the title and status bar.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Menu items repeat the toolbar buttons' actions; home goes through onBackPressed so the
     * result is still sent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        Context context;
        File file;
        switch (item.getItemId()) {
            case R.id.action_delete:
                this.deleteStatus();
                handled = true;
                break;
            case R.id.action_repost:
                context = this;
                file = this.getFile(this.getCurrentIndex());
                WhatsAppShare.shareToWhatsApp(context, file);
                handled = true;
                break;
            case R.id.action_save:
                this.saveStatus();
                handled = true;
                break;
            case R.id.action_set_as:

                context = this;
                file = this.getFile(this.getCurrentIndex());
                WhatsAppShare.setAs(context, file);
                handled = true;
                break;
            case R.id.action_share:
                context = this;
                file = this.getFile(this.getCurrentIndex());
                WhatsAppShare.shareViaChooser(context, file);
                handled = true;
                break;
            case android.R.id.home:
                this.onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Saves the current file and reports the outcome through ToastHelper, both with the
     * application context.
     */
    private final void saveStatus() {
        Context appContext = this.getApplicationContext();
        File file = this.getFile(this.getCurrentIndex());
        SaveResult saveResult = StatusFileManager.saveStatus(appContext, file);
        ToastHelper.showSaveResult(appContext, saveResult);
    }

    /**
     * Only sets the result; the finish itself comes from the caller, here super.onBackPressed.
     */
    protected final void finishWithResult() {
        if (this.resultNeeded) {
            // Sent with an empty intent.
            this.setResult(RESULT_OK, new Intent());
        }

    }

    @Override
    public void onBackPressed() {
        // Must come before super.onBackPressed, since a result set after the activity finishes is
        // not delivered.
        this.finishWithResult();

        super.onBackPressed();
        this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * index must lie between 0 and size minus one; otherwise ArrayList throws
     * IndexOutOfBoundsException.
     */
    protected final File getFile(int index) {
        return new File(this.filePaths.get(index));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Looks each id up once and returns the stored view after that. A null lookup is stored too,
     * but a stored null reads as a miss, so the next call searches again.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(i);
        View view1 = view;
        if (view == null) {
            view1 = this.findViewById(i);
            this.viewCache.put(i, view1);
        }

        return view1;
    }


}
