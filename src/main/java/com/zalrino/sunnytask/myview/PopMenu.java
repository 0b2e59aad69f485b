/*
 * Shows a list of strings as a dropdown in a PopupWindow, with the row at selectPosition drawn
 * highlighted. The constructor inflates the layout, connects the list to the inner adapter and to
 * this class as click handler, and lowers the host activity window's alpha; closing the popup sets
 * it back to 1. Callers choose the selected row with the setCurrent methods, supply parallel data
 * with setData or setData2, register any of four listener types, then open the popup with one of
 * the show methods. A row click passes its position to every registered listener, plus the
 * matching element of a parallel list where that listener needs one, and then closes the popup.
 */
package com.zalrino.sunnytask.myview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrino.sunnytask.info.AllUnitInfo;
import com.zalrino.sunnytask.info.BookInfo;
import com.zalrino.sunnytask.info.SubjectInfo;
import com.zalrino.sunnytasktea.R;

import java.util.ArrayList;

public class PopMenu implements AdapterView.OnItemClickListener {
    private ArrayList<String> itemList;
    /**
     * Parallel to itemList by index; read by setCurrrentSuject and by onItemClick for
     * PopMenuClickListener4, so setData2 must be called before either.
     */
    private ArrayList<SubjectInfo> subjectInfos;
    private Context context;
    private LinearLayout r_content;
    private PopupWindow popupWindow;
    private ListView listView;
    private PopMenuClickListener popMenuClickListener;
    private PopMenuClickListener2 popMenuClickListener2;
    private PopMenuClickListener3 popMenuClickListener3;
    private PopMenuClickListener4 popMenuClickListener4;
    /**
     * Stays null when the constructor gets no items, so the sizing text view shows nothing.
     */
    private String popMaxString = null;
    private TextView wrapText;
    int bgRerouceId = 0;
    Activity activity;
    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted until a
     * setCurrent method changes it.
     */
    int selectPosition = 0;
    /**
     * Must match itemList index by index when PopMenuClickListener2 is registered, because
     * onItemClick reads it at the clicked position.
     */
    private ArrayList<AllUnitInfo.EditionInfo> EditionList;
    ArrayList<BookInfo> bookInfos;

    public PopMenu(Context context, AllUnitInfo allUnitInfo, final Activity activity) {
    }

    @SuppressWarnings("deprecation")
    public PopMenu(Context c, ArrayList<String> items, final Activity activity) {
        this.context = c;
        this.activity = activity;

        if (items != null && items.size() > 0) {

            if (itemList != null) {
                itemList.clear();
            }
            // The caller's list object becomes the backing list, so addItem and addItems also add
            // to that list.
            itemList = items;

            int itemCount = items.size();

            // the longest item sizes the popup's width
            popMaxString = items.get(0);
            // The test is strictly shorter-than, so of equally long strings the earliest is kept:
            // for "ab", "xyz", "pqr" the result is "xyz".
            for (int i = 0; i < itemCount - 1; i++) {

                if (popMaxString.length() < (items.get(i + 1).length())) {
                    popMaxString = items.get(i + 1);
                }
            }
        } else {
            // Null or empty input gives an empty list that addItem and addItems can fill later.
            itemList = new ArrayList<String>(5);
        }


        View view = LayoutInflater.from(context).inflate(R.layout.popmenu,
                null);
        r_content = (LinearLayout) view.findViewById(R.id.popup_view_cont);
        wrapText = (TextView) view.findViewById(R.id.wrap_text);
        wrapText.setText(popMaxString);
        listView = (ListView) view.findViewById(R.id.popup_listView);
        listView.setAdapter(new PopAdapter());
        listView.setFocusableInTouchMode(true);
        listView.setFocusable(true);
        // The host window is dimmed to 0.9 as soon as the menu is built, not only when it is
        // shown.
        final WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        lp.alpha = 0.9f;
        activity.getWindow().setAttributes(lp);
        listView.setOnItemClickListener(this);
        listView.setDivider(new ColorDrawable(Color.GRAY));
        listView.setDividerHeight(1);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Runs on every close, whether through dismiss() or a touch outside, so
                        // the window always returns to full opacity.
                        lp.alpha = 1f;
                        activity.getWindow().setAttributes(lp);
                        popupWindow.dismiss();
                    }
                }

                );
    }

    public void setCurrentPostion(String string) {
        // indexOf gives -1 for a string not in the list; no row position equals -1, so then no row
        // is highlighted.
        selectPosition = itemList.indexOf(string);
    }

    public void setCurrentType(String SbuName) {
        selectPosition = itemList.indexOf(SbuName);
    }

    public void setCurrrentSuject(String currentString) {
        // Compares the text with each SubjectInfo ID as a string; the last match wins, and no
        // match leaves selectPosition unchanged.
        for (int i = 0; i < subjectInfos.size(); i++) {
            if (currentString.equals(String.valueOf(subjectInfos.get(i).getSubjectID()))) {
                selectPosition = i;
            }
        }
    }

    public void setPopMenuClickListener(
            PopMenuClickListener popMenuClickListener) {
        this.popMenuClickListener = popMenuClickListener;
    }

    public void setPopMenuClickListener2(
            PopMenuClickListener2 popMenuClickListener2) {
        this.popMenuClickListener2 = popMenuClickListener2;
    }

    public void setPopMenuClickListener3(
            PopMenuClickListener3 popMenuClickListener) {
        this.popMenuClickListener3 = popMenuClickListener;
    }

    public void setPopMenuClickListener4(
            PopMenuClickListener4 popMenuClickListener4) {
        this.popMenuClickListener4 = popMenuClickListener4;
    }

    @SuppressWarnings("deprecation")
    public void addItems(String[] items) {
        for (String str : items)
            itemList.add(str);
    }

    @SuppressWarnings("deprecation")
    public void addItem(String str) {
        itemList.add(str);
    }

    public void setData(ArrayList<AllUnitInfo.EditionInfo> editionList) {
        EditionList = editionList;
    }
    public void setData2(ArrayList<SubjectInfo> subjectInfos) {
        this.subjectInfos = subjectInfos;
    }

    public void showAsDropLeft(View parent) {
        // Focusable and outside-touchable are set after showing, and update() applies them to the
        // window already on screen; this variant does not dim the host window.
        popupWindow.showAsDropDown(parent);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void showAsDropDown(View parent) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        int height = parent.getHeight();

        // Puts the popup's top-left corner at parent's left edge just below it, in screen
        // coordinates: a parent at (100, 200) with height 50 gives (100, 250).
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
                location[1] + parent.getHeight());
        popupWindow.setFocusable(true);
        final WindowManager.LayoutParams lp =
                activity.getWindow().getAttributes();
        // Dims the host window further, to 0.5, for as long as the popup is open.
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

    }

    public void showAsDropRight(View parent) {

        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        int height = parent.getHeight();
        // the width is wrap-content, so the content's measured width is what aligns the right edges
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // With parent at x 100 and width 300 and content 120 wide, x is 100 + 300 - 120 = 280, so
        // both right edges meet at 400.
        popupWindow
                .showAtLocation(parent, Gravity.NO_GRAVITY,
                        location[0] + parent.getWidth() - popupWindow.getContentView().getMeasuredWidth(), location[1]
                                + parent.getHeight()
                );
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void dismiss() {
        // Closing fires the listener set in the constructor, which restores the window's alpha.
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    public void setPopWindowBG(int resouceId) {
        // Replaces the content container's background with the given drawable resource and
        // refreshes the shown window.
        r_content.setBackgroundDrawable(context.getResources()
                .getDrawable(resouceId));
        popupWindow.update();
    }

    /**
     * Gets the edition ID and name at the clicked position in the list given to setData.
     */
    public interface PopMenuClickListener2 {
        void onPopMenuClick(int id, String name);
    }

    public interface PopMenuClickListener {
        void onPopMenuClick(int pos);
    }

    public interface PopMenuClickListener3 {
        void onPopMenuClick(int pos);
    }

    /**
     * Gets the SubjectInfo at the clicked position in the list given to setData2, along with the
     * position.
     */
    public interface PopMenuClickListener4 {
        void onPopMenuClick(SubjectInfo subjectInfo, int pos);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {


        // Each registered listener is called, in the order 1, 2, 3, 4, so several can react to the
        // same click.
        if (popMenuClickListener != null) {
            popMenuClickListener.onPopMenuClick(position);
        }
        if (popMenuClickListener2 != null) {
            // The edition list must have an element at every position that can be clicked.
            popMenuClickListener2.onPopMenuClick(
                    EditionList.get(position).getEditionID(),
                    EditionList.get(position).getEditionName()
            );
        }
        if (popMenuClickListener3 != null) {
            popMenuClickListener3.onPopMenuClick(position
            );
        }
        if (popMenuClickListener4 != null) {
            popMenuClickListener4.onPopMenuClick(subjectInfos.get(position), position
            );
        }
        // Closes only after all listeners have run.
        dismiss();
    }

    /**
     * Reads itemList on every call, so rows reflect the list's contents at the time the ListView
     * asks.
     */
    private final class PopAdapter extends BaseAdapter {

        public int getCount() {
            return itemList.size();
        }

        public Object getItem(int position) {
            return itemList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            TextView groupItem;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered; the ViewHolder stored in
            // the tag spares findViewById on reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.pomenu_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.groupItem = (TextView) convertView
                        .findViewById(R.id.textView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Both branches set background and text colour, because a recycled row may still carry
            // the other row's look.
            if (position == selectPosition) {
                holder.groupItem.setBackgroundResource(R.color.bg_title);
                holder.groupItem.setTextColor(Color.rgb(255, 255, 255));
            } else {
                holder.groupItem.setBackgroundResource(R.color.white);
                holder.groupItem.setTextColor(Color.rgb(127, 127, 127));
            }

            holder.groupItem.setText(itemList.get(position));

            return convertView;
        }
    }
}
