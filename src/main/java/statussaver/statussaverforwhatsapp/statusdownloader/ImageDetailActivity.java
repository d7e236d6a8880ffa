/*
 * Full-screen pager over the image paths from getFilePaths(), opened at getPosition(), with
 * deletion handled through deleteStatus. A delete asks StatusFileManager to remove the file on the
 * current page; on success the path is dropped from the adapter's list, the pager is refreshed so
 * its pages are rebuilt, and finishWithResult is called. An empty list closes the screen at once,
 * and with one image left the screen closes after the attempt. setResultNeeded starts false and
 * becomes true once deleteStatus runs.
 */
package statussaver.statussaverforwhatsapp.statusdownloader;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

import uk.co.senab.photoview.PhotoView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import statussaver.statussaverforwhatsapp.statusdownloader.models.DeleteResult;
import statussaver.statussaverforwhatsapp.statusdownloader.util.StatusFileManager;
import statussaver.statussaverforwhatsapp.statusdownloader.widget.HackyViewPager;

public final class ImageDetailActivity
  extends BaseViewerActivity
{
  private HashMap viewCache;
  private ImagePagerAdapter adapter;
  
  @Override
  public int getLayoutId()
  {
    return R.layout.img;
  }
  
  @Override
  public void setupViews()
  {
    // deleteStatus sets this to true.
    setResultNeeded(false);
    this.adapter = new ImagePagerAdapter(this, getFilePaths());
    HackyViewPager pager = (HackyViewPager)findCachedViewById(R.id.pager);
    Intrinsics.checkExpressionValueIsNotNull(pager, "pager");
    ImagePagerAdapter pagerAdapter = this.adapter;
    if (pagerAdapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("ipa");
    }
    pager.setAdapter(pagerAdapter);
    pager = (HackyViewPager)findCachedViewById(R.id.pager);
    Intrinsics.checkExpressionValueIsNotNull(pager, "pager");
    // The adapter is set just above, so the pager has pages to move to; the position indexes
    // getFilePaths().
    pager.setCurrentItem(getPosition());
  }
  
  @Override
  public void deleteStatus()
  {
    setResultNeeded(true);
    ImagePagerAdapter pagerAdapter = this.adapter;
    if (pagerAdapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("ipa");
    }
    // Nothing left to delete: the screen closes with the slide animation without calling
    // StatusFileManager.
    if (pagerAdapter.getCount() == 0)
    {
      finishWithResult();
      finish();
      overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
      return;
    }
    pagerAdapter = this.adapter;
    if (pagerAdapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("ipa");
    }
    if (pagerAdapter.getCount() == 1)
    {
      // With one page, getCount() - 1 is 0, so the branch below runs when the pager is on page 0.
      int current = getCurrentIndex();
      pagerAdapter = this.adapter;
      if (pagerAdapter == null) {
        Intrinsics.throwUninitializedPropertyAccessException("ipa");
      }
      // deleting the only remaining image closes the viewer
      if (current == pagerAdapter.getCount() - 1)
      {
        // finishWithResult() runs only on success. The toast and closing happen whatever the result.
        DeleteResult result = StatusFileManager.deleteStatus(getFile(getCurrentIndex()));
        if ((result instanceof DeleteResult.DeleteSuccess))
        {
          pagerAdapter = this.adapter;
          if (pagerAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ipa");
          }
          // The index is read before refresh, so it still names the page whose file was deleted.
          pagerAdapter.removeItem(getCurrentIndex());
          pagerAdapter = this.adapter;
          if (pagerAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ipa");
          }
          pagerAdapter.refresh();
          finishWithResult();
        }
        Toast.makeText(getApplicationContext(), result.getMessageRes(), Toast.LENGTH_SHORT).show();
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        return;
      }
    }
    // Two or more images, e.g. 3 with index 1 showing: the file behind page 1 is deleted and its
    // path removed, leaving 2 pages while the screen stays open.
    DeleteResult result = StatusFileManager.deleteStatus(getFile(getCurrentIndex()));
    if ((result instanceof DeleteResult.DeleteSuccess))
    {
      pagerAdapter = this.adapter;
      if (pagerAdapter == null) {
        Intrinsics.throwUninitializedPropertyAccessException("ipa");
      }
      pagerAdapter.removeItem(getCurrentIndex());
      pagerAdapter = this.adapter;
      if (pagerAdapter == null) {
        Intrinsics.throwUninitializedPropertyAccessException("ipa");
      }
      pagerAdapter.refresh();
      // Called after each successful delete, not only when the screen closes.
      finishWithResult();
    }
    // Shown for failures too, using the message resource carried by the result.
    Toast.makeText(getApplicationContext(), result.getMessageRes(), Toast.LENGTH_SHORT).show();
  }
  
  @Override
  public int getCurrentIndex()
  {
    // The pager's page index matches the adapter's list index, since removals are followed by
    // refresh().
    HackyViewPager pager = (HackyViewPager)findCachedViewById(R.id.pager);
    Intrinsics.checkExpressionValueIsNotNull(pager, "pager");
    return pager.getCurrentItem();
  }
  
  /**
   * Same id-keyed cache as in the other screens: created on first call, and a null lookup is
   * searched again next time.
   */
  @Override
  public View findCachedViewById(int viewId)
  {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View cachedView = (View)this.viewCache.get(Integer.valueOf(viewId));
    View result = cachedView;
    if (cachedView == null)
    {
      result = findViewById(viewId);
      this.viewCache.put(Integer.valueOf(viewId), result);
    }
    return result;
  }
  
  /**
   * Pages come from a list of file paths; removeItem changes the very list passed to the
   * constructor.
   */
  public static final class ImagePagerAdapter
    extends PagerAdapter
  {
    private final Context context;
    private final List<String> images;
    
    public final void removeItem(int position)
    {
      // Removes by index (the int overload), shifting later paths down by one; an index outside 0
      // to size-1 throws.
      this.images.remove(position);
    }
    
    public final void refresh()
    {
      // Must follow removeItem so getCount and the rebuilt pages match the shortened list.
      notifyDataSetChanged();
    }
    
    // POSITION_NONE makes the pager recreate every page when the data changes
    @Override
    public int getItemPosition(Object obj)
    {
      Intrinsics.checkParameterIsNotNull(obj, "obj");
      return POSITION_NONE;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object obj)
    {
      Intrinsics.checkParameterIsNotNull(view, "view");
      Intrinsics.checkParameterIsNotNull(obj, "obj");
      // A page is identified by the view that instantiateItem returns.
      return view == obj;
    }
    
    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position)
    {
      Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
      // Each page gets a new zoomable view loaded from the path at its position.
      PhotoView photoView = new PhotoView(this.context);
      photoView.setZoomable(true);
      Glide.with(this.context).load(new File(this.images.get(position))).into(photoView);
      // The added view is also the returned object, which isViewFromObject compares against.
      viewGroup.addView(photoView);
      return photoView;
    }
    
    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object obj)
    {
      Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
      Intrinsics.checkParameterIsNotNull(obj, "obj");
      // The object is the view instantiateItem returned for this page, so it can be removed
      // directly.
      viewGroup.removeView((View)obj);
    }
    
    @Override
    public int getCount()
    {
      return this.images.size();
    }
    
    public ImagePagerAdapter(Context context, List<String> images)
    {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(images, "images");
      this.context = context;
      this.images = images;
    }
  }
}
