/*
 * Feeds a settings list from DisplayState items and picks the left-to-right or right-to-left row
 * layout from the context. Every row layout holds both a subtitle header and an item section.
 * getView shows one or the other based on getType(), then fills the title, detail text, checkbox
 * and icon. The found views are cached in a SettingsViewHolder stored as the row's tag. isEnabled
 * uses the same type and visibility rules to decide which rows can be clicked.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import statussaver.statussaverforwhatsapp.statusdownloader.R;
import statussaver.statussaverforwhatsapp.statusdownloader.models.DisplayState;
import statussaver.statussaverforwhatsapp.statusdownloader.util.LanguageManager;

/**
 * {@link BaseAdapter} for the settings list.
 */

public class SettingsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DisplayState> items;
    private int defaultPosition = 0;

    /**
     * Keeps the caller's list reference, so rows added to or changed in that list appear after
     * notifyDataSetChanged.
     */
    public SettingsAdapter(Context context,
                           ArrayList<DisplayState> items) {
                                  this.context = context;
                                  this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        DisplayState item = items.get(position);
        // Rows whose getType() is 5 are drawn as section subtitles and cannot be clicked.
        // Invisible rows cannot be clicked either.
        return item.getType() != 5 && item.isVisible();
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SettingsViewHolder holder;

        // The layout direction is chosen only when a new row is inflated. A recycled view keeps
        // whichever layout it was first inflated with.
        if (convertView == null) {

            if (!LanguageManager.isRtl(context)) {
                convertView = LayoutInflater.from(context).inflate(R.layout
                        .setting_list_item_subtitle, null);
            }
            else {
                convertView = LayoutInflater.from(context).inflate(R.layout
                        .ldrtl_setting_list_item_subtitle, null);
            }

            holder = new SettingsViewHolder();
            holder.subTitle = (TextView) convertView.findViewById(R.id.sub_title);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            holder.itemText = (TextView) convertView.findViewById(R.id.item);
            holder.buttonLayout = (RelativeLayout) convertView.findViewById(R.id.item_button_layout);
            holder.radioButton = (AppCompatCheckBox) convertView.findViewById(R.id.item_radio);
            holder.detailText = (TextView) convertView.findViewById(R.id.item_detail);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            // Storing the holder as the tag lets recycled rows skip the findViewById lookups in
            // the else branch.
            convertView.setTag(holder);
        }
        else {
            holder = (SettingsViewHolder) convertView.getTag();
        }

        DisplayState item = items.get(position);

        // Type 5 rows show only the subtitle header and hide the whole item section.
        if (item.getType() == 5) {
            holder.subTitle.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);
            holder.subTitle.setText(item.getTitle());
        }
        else {
            holder.subTitle.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.itemText.setText(item.getTitle());
            // Only types 0 and 2 change the button area. For any other type the button layout
            // keeps whatever visibility the recycled view last had.
            switch (item.getType()){
                case 0:
                    // Type 0 is a plain text row with no checkbox area.
                    holder.buttonLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.buttonLayout.setVisibility(View.VISIBLE);
                    holder.radioButton.setVisibility(View.VISIBLE);
                    // Detaching and re-adding makes radioButton the last child of buttonLayout.
                    // Its checked state mirrors isChecked().
                    holder.buttonLayout.removeView(holder.radioButton);
                    holder.radioButton.setChecked(item.isChecked());
                    holder.buttonLayout.addView(holder.radioButton);
                    holder.detailText.setVisibility(View.GONE);
                    break;
            }
        }

        // This runs for every type, including subtitle rows, so a recycled checkbox's enabled
        // state always follows isVisible().
        holder.radioButton.setEnabled(item.isVisible());

        // This runs after the switch, so a non-empty subtitle shows the detail text even on type 2
        // rows, replacing the GONE set there. getSubtitle() must not be null, because equals is
        // called on it.
        if (!item.getSubtitle().equals("")) {
            holder.detailText.setVisibility(View.VISIBLE);
            holder.detailText.setText(item.getSubtitle());
        }
        else {
            holder.detailText.setVisibility(View.GONE);
        }


        // getIconRes() is used as a drawable resource id, and 0 hides the icon.
        if (item.getIconRes() != 0) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(item.getIconRes());
        }
        else {
            holder.icon.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Holds a row's views, looked up once at inflation and read back from the tag on reuse.
     */
    private class SettingsViewHolder {
        private TextView subTitle;
        private RelativeLayout itemLayout;
        private TextView itemText;
        private RelativeLayout buttonLayout;
        private AppCompatCheckBox radioButton;
        private TextView detailText;
        private ImageView icon;
    }
}
