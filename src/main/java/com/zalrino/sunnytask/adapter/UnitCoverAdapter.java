/*
 * Shows a cover image, unit name and selected-question count for each UnitBean, and opens that
 * unit's question selection when its cover is tapped. A tap looks up a fragment tagged with the
 * unit's cover URL in the hosting activity's fragment manager and shows it if it exists. Otherwise
 * it adds a new QuestionSelectFragment into R.id.contain2 under that same tag, with the unit, book
 * id and edition id as its arguments.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrino.sunnytask.base.MyApplication;
import com.zalrino.sunnytask.fragment.QuestionSelectFragment;
import com.zalrino.sunnytask.info.UnitBean;
import com.zalrino.sunnytasktea.R;

import java.util.ArrayList;

public class UnitCoverAdapter extends BaseAdapter {
    Handler handler;
    private ArrayList<UnitBean> unitBeen;
    LayoutInflater mInflater;
    private Context context;
    /**
     * Shared field overwritten on each getView call; only the row being bound uses it.
     */
    CoverHolder coverHolder;
    private int bookID;
    private String editionID;
    public UnitCoverAdapter(int bookId, String editionId, ArrayList<UnitBean> unitBeen,
            Context context_,Handler handler_) {
        super();
        this.bookID=bookId;
        this.editionID=editionId;
        this.unitBeen = unitBeen;
        this.context = context_;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.handler = handler_;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return unitBeen==null?0:unitBeen.size();

    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_unit_cover, null, false);
            coverHolder = new CoverHolder();
            coverHolder.imageView=(ImageView) convertView.findViewById(R.id.iv_cover);
            coverHolder.unitName=(TextView) convertView.findViewById(R.id.tv_unitname);
            coverHolder.tv_num_select = (TextView) convertView.findViewById(R.id.tv_num_select);
            convertView.setTag(coverHolder);
        } else {
            coverHolder = (CoverHolder) convertView.getTag();
        }
        // Set on every bind, not only at inflation, because a recycled row must open the unit at
        // its new position, which the final position captured here supplies.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The context given to the constructor must be a FragmentActivity, or this cast
                // fails on the first tap.
                FragmentActivity activity = (FragmentActivity) context;
                FragmentManager fm=activity.getSupportFragmentManager();
                // 以单元封面地址作为Fragment的tag，已存在则直接显示
                Fragment fragment = fm.findFragmentByTag(unitBeen.get(position).getCover());

                FragmentTransaction fs = fm.beginTransaction();
                // Two units with the same cover URL share one tag, so tapping the second shows the
                // fragment made for the first.
                if (null!=fragment){
                    fs.show(fragment);
                    // commitAllowingStateLoss lets the transaction run even after the activity has
                    // saved its state, where commit would throw.
                    fs.commitAllowingStateLoss();
                }else {

                    fragment = new QuestionSelectFragment(handler);
                    
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("unitQuestionInfo", unitBeen.get(position));
                    bundle.putInt("bookID", bookID);
                    bundle.putString("editionID", editionID);
                    fragment.setArguments(bundle);
                    fs.add(R.id.contain2, fragment,unitBeen.get(position).getCover());

                    fs.commitAllowingStateLoss();
                }
            }
        });
        MyApplication.imageLoader.displayImage(unitBeen.get(position).getCover(), coverHolder.imageView, MyApplication.options);
        coverHolder.unitName.setText(unitBeen.get(position).getUnitName());
        // With a select count of 3 the badge reads '已选3道题', with the 3 in orange; a count of zero
        // or less hides it as INVISIBLE, so it still keeps its space in the row layout.
        if (unitBeen.get(position).getSelectNum()>0) {
            coverHolder.tv_num_select.setVisibility(View.VISIBLE);
            coverHolder.tv_num_select.setText(Html.fromHtml("已选<font color='#FA6E00'>"+unitBeen.get(position).getSelectNum()+"</font>道题"));
        }else{
            coverHolder.tv_num_select.setVisibility(View.INVISIBLE);
        }
      
        return convertView;
    }
    
    public class CoverHolder{
        ImageView imageView;
        TextView unitName;
        public TextView tv_num_select;
    }
   
}
