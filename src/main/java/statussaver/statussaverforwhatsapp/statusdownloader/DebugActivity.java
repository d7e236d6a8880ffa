/*
 * Debug settings screen built from two preferences: a row toggles ab_test_debug, and while that is
 * on a second row flips ab_test_debug_type. onResume and every handled click rebuild the items
 * list from the stored values and notify the adapter, so the rows follow the preferences. A click
 * writes the preference first and then rebuilds. Views are looked up once and then kept in a cache
 * keyed by id.
 */
package statussaver.statussaverforwhatsapp.statusdownloader;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

import statussaver.statussaverforwhatsapp.statusdownloader.adapter.SettingsAdapter;
import statussaver.statussaverforwhatsapp.statusdownloader.models.DisplayState;
import statussaver.statussaverforwhatsapp.statusdownloader.util.PrefsStore;

public final class DebugActivity
  extends AppCompatActivity
  implements AdapterView.OnItemClickListener
{
  public static final Companion Companion = new Companion(null);
  
  private SettingsAdapter adapter;
  private HashMap viewCache;
  
  /**
   * The same list instance is handed to SettingsAdapter in onCreate; reloadItems clears and
   * refills it in place rather than replacing it.
   */
  private final ArrayList<DisplayState> items = new ArrayList();
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Click positions are items indexes. Clicks past the last entry are ignored.
    int index = position;
    if (index >= this.items.size()) {
      return;
    }
    Object item = this.items.get(index);
    Intrinsics.checkExpressionValueIsNotNull(item, "list[position]");
    DisplayState state = (DisplayState)item;
    // Rows are told apart by their id: 100001 is the toggle and 100002 is the type row. The
    // checked flag holds the toggle's on/off state; the type row flips ab_test_debug_type.
    switch (state.getId())
    {
    case 100001: 
      state.setChecked(!state.isChecked());
      // The flipped flag is stored, then reloadItems rebuilds from it, which makes the type row
      // appear or disappear.
      PrefsStore.writeBoolean(this, "ab_test_debug", state.isChecked());
      reloadItems();
      break;
    case 100002: 
      // Any stored value other than 0 becomes 0, and 0 becomes 1; e.g. the first click with
      // nothing stored reads -1, writes 0 and the row then shows Variant A.
      PrefsStore.writeInt(this, "ab_test_debug_type", PrefsStore.readInt(this, "ab_test_debug_type", -1) == 0 ? 1 : 0);
      reloadItems();
      break;
    default: 
      break;
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting);
    // setContentView must run first, since findCachedViewById searches the layout it inflates.
    setSupportActionBar((Toolbar)findCachedViewById(R.id.toolbar));
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(getString(R.string.main_setting));
    }
    actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    ListView settingList = (ListView)findCachedViewById(R.id.setting_list);
    Intrinsics.checkExpressionValueIsNotNull(settingList, "setting_list");
    this.adapter = new SettingsAdapter(this, this.items);
    SettingsAdapter settingsAdapter = this.adapter;
    if (settingsAdapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
    }
    settingList.setAdapter(settingsAdapter);
    settingList = (ListView)findCachedViewById(R.id.setting_list);
    Intrinsics.checkExpressionValueIsNotNull(settingList, "setting_list");
    // This activity is the listener, so taps arrive in onItemClick.
    settingList.setOnItemClickListener(this);
  }
  
  @Override
  protected void onResume()
  {
    // Rebuilding here, before super.onResume, refreshes the rows from the preferences each time
    // the screen comes back.
    reloadItems();
    super.onResume();
  }
  
  /**
   * The toggle row is always added; the type row is added only when ab_test_debug reads true.
   */
  private final void reloadItems()
  {
    this.items.clear();
    ArrayList<DisplayState> list = this.items;
    DisplayState toggleItem = new DisplayState();
    toggleItem.setType(2);
    toggleItem.setId(100001);
    toggleItem.setTitle("ABTest Debug");
    toggleItem.setChecked(PrefsStore.readBoolean(this, "ab_test_debug", false));
    list.add(toggleItem);
    if (PrefsStore.readBoolean(this, "ab_test_debug", false))
    {
      list = this.items;
      DisplayState typeItem = new DisplayState();
      typeItem.setType(0);
      typeItem.setId(100002);
      typeItem.setTitle("ABTest Debug Type");
      // Only 0 shows Variant A; -1 (unset) and 1 both show Control group.
      if (PrefsStore.readInt(this, "ab_test_debug_type", -1) == 0) {
        typeItem.setSubtitle("Variant A");
      } else {
        typeItem.setSubtitle("Control group");
      }
      list.add(typeItem);
    }
    // adapter is assigned in onCreate, which runs before onResume and before any click, so it is
    // set by the time this runs.
    this.adapter.notifyDataSetChanged();
  }
  
  /**
   * The map is created on first use; a found view is stored by id. A null result is stored too,
   * but a null read counts as a miss, so that id is searched again next time.
   */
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
   * Holds no members; the constructor taking a marker only delegates to the private one.
   */
  public static final class Companion
  {
    private Companion() {}

    public Companion(DefaultConstructorMarker marker)
    {
      this();
    }
  }
}
