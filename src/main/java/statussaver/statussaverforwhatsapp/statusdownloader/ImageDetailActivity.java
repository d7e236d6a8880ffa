package statussaver.statussaverforwhatsapp.statusdownloader;

import android.content.Context;
import android.support.v4.view.q;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import b.f.b.i;

import c.a.a.a.d;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import statussaver.statussaverforwhatsapp.statusdownloader.models.DeleteResult;
import statussaver.statussaverforwhatsapp.statusdownloader.util.StatusFileManager;
import statussaver.statussaverforwhatsapp.statusdownloader.widget.HackyViewPager;

/**
 * Swipeable viewer over image paths that can delete the image on screen.
 */
public final class ImageDetailActivity
  extends BaseViewerActivity
{
  private HashMap _$_findViewCache;
  private ImagePagerAdapter adapter;
  
  @Override
  public int getLayoutId()
  {
    return R.layout.img;
  }
  
  @Override
  public void initPager()
  {
    setDeleting(false);
    // The adapter keeps this list itself, so removeItem() edits the same list object.
    this.adapter = new ImagePagerAdapter((Context) this, (List) getImagePaths());
    HackyViewPager pager = (HackyViewPager)findCachedView(Resources.Ids.pager);
    i.a(pager, "pager");
    ImagePagerAdapter pagerAdapter = this.adapter;
    if (pagerAdapter == null) {
      i.b("ipa");
    }
    pager.setAdapter((q)pagerAdapter);
    pager = (HackyViewPager)findCachedView(Resources.Ids.pager);
    i.a(pager, "pager");
    // Set after the adapter so the position refers to its pages.
    pager.setCurrentItem(getStartPosition());
  }
  
  @Override
  public void onMenuAction()
  {
    // Marks that a delete was requested before any outcome is known.
    setDeleting(true);
    ImagePagerAdapter pagerAdapter = this.adapter;
    if (pagerAdapter == null) {
      i.b("ipa");
    }
    // No images left: nothing to delete, so report a change and close.
    if (pagerAdapter.b() == 0)
    {
      markChanged();
      finish();
      overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
      return;
    }
    pagerAdapter = this.adapter;
    if (pagerAdapter == null) {
      i.b("ipa");
    }
    // With one image, the current position can only be 0.
    if (pagerAdapter.b() == 1)
    {
      int current = getCurrentPosition();
      pagerAdapter = this.adapter;
      if (pagerAdapter == null) {
        i.b("ipa");
      }
      // deleting the only remaining image closes the viewer
      if (current == pagerAdapter.b() - 1)
      {
        // markChanged() runs only on success. The toast and closing happen whatever the result.
        DeleteResult result = StatusFileManager.validateFile(getImagePath(getCurrentPosition()));
        if ((result instanceof DeleteResult.DeleteSuccess))
        {
          pagerAdapter = this.adapter;
          if (pagerAdapter == null) {
            i.b("ipa");
          }
          pagerAdapter.removeItem(getCurrentPosition());
          pagerAdapter = this.adapter;
          if (pagerAdapter == null) {
            i.b("ipa");
          }
          pagerAdapter.refresh();
          markChanged();
        }
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(getApplicationContext(), result.getMessageRes(), 0).show();
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        return;
      }
    }
    // Two or more images: delete the current one and keep the viewer open.
    DeleteResult result = StatusFileManager.validateFile(getImagePath(getCurrentPosition()));
    if ((result instanceof DeleteResult.DeleteSuccess))
    {
      pagerAdapter = this.adapter;
      if (pagerAdapter == null) {
        i.b("ipa");
      }
      // Removes by the pager's current index, which must still match the list at this point.
      pagerAdapter.removeItem(getCurrentPosition());
      pagerAdapter = this.adapter;
      if (pagerAdapter == null) {
        i.b("ipa");
      }
      pagerAdapter.refresh();
    }
    Toast.makeText(getApplicationContext(), result.getMessageRes(), 0).show();
  }
  
  @Override
  public int getCurrentPosition()
  {
    HackyViewPager pager = (HackyViewPager)findCachedView(Resources.Ids.pager);
    i.a(pager, "pager");
    return pager.getCurrentItem();
  }
  
  @Override
  public View findCachedView(int viewId)
  {
    if (this._$_findViewCache == null) {
      this._$_findViewCache = new HashMap();
    }
    View cachedView = (View)this._$_findViewCache.get(Integer.valueOf(viewId));
    View result = cachedView;
    if (cachedView == null)
    {
      result = findViewById(viewId);
      this._$_findViewCache.put(Integer.valueOf(viewId), result);
    }
    return result;
  }
  
  public static final class ImagePagerAdapter
    extends q
  {
    private final Context context;
    private final List<String> images;
    
    public final void removeItem(int position)
    {
      this.images.remove(position);
    }
    
    public final void refresh()
    {
      c();
    }
    
    // -2 makes the pager recreate every page when the data changes
    @Override
    public int a(Object obj)
    {
      i.b(obj, "obj");
      return -2;
    }
    
    @Override
    public boolean a(View view, Object obj)
    {
      i.b(view, "view");
      i.b(obj, "obj");
      // A page is identified by the view that a(ViewGroup, int) returns.
      return view == obj;
    }
    
    @Override
    public Object a(ViewGroup viewGroup, int position)
    {
      i.b(viewGroup, "viewGroup");
      d photoView = new d(this.context);
      photoView.setZoomable(true);
      // Each page loads its file path fresh, and zooming is enabled.
      com.bumptech.glide.c_2.b(this.context).a(new File((String) this.images.get(position))).a((ImageView)photoView);
      viewGroup.addView((View)photoView);
      return photoView;
    }
    
    @Override
    public void a(ViewGroup viewGroup, int position, Object obj)
    {
      i.b(viewGroup, "viewGroup");
      i.b(obj, "obj");
      // Removes exactly the view added when the page was created.
      viewGroup.removeView((View)obj);
    }
    
    @Override
    public int b()
    {
      return this.images.size();
    }
    
    public ImagePagerAdapter(Context context, List<String> images)
    {
      i.b(context, "context");
      i.b(images, "images");
      this.context = context;
      this.images = images;
    }
  }
}
