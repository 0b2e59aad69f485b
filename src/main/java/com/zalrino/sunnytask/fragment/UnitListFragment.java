package com.zalrino.sunnytask.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.zalrino.sunnytask.adapter.AssignWorkAdapter;
import com.zalrino.sunnytask.adapter.UnitCoverAdapter;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.info.TreeBean;
import com.zalrino.sunnytask.info.UnitBean;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.widgets.MyHandler;
import com.zalrino.sunnytasktea.R;

import java.util.ArrayList;

/**
 * 布置页的单元列表
 */
public class UnitListFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private ArrayList<UnitBean> unitBean;
    ListView unitListview;
    Handler handler;
    public UnitListFragment() {
        // Required empty public constructor
    }
    /**
     * The handler is kept only in this field, not in the arguments; a fragment recreated by the
     * system through the empty constructor relays to its activity instead (onCreateView).
     */
    public UnitListFragment(Handler mHandler) {
        handler = mHandler;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment UnitListFragment.
     */
    public static UnitListFragment newInstance(ArrayList<UnitBean> unitBeen,String editionID, Handler mHandler) {
        // Units and edition ID go into the arguments and survive recreation; the handler does not.
        UnitListFragment fragment = new UnitListFragment(mHandler);
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, unitBeen);
        args.putString(ARG_PARAM2, editionID);
        fragment.setArguments(args);
        return fragment;
    }

    private AssignWorkAdapter<TreeBean> mAdapter;
    String editionID;
    GridView mCoverGV ;
    private UnitCoverAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, unitBean and editionID stay null and are passed on as null.
        if (getArguments() != null) {
            unitBean = (ArrayList<UnitBean>)getArguments().getSerializable(ARG_PARAM1);
            editionID = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_unit_assign, container, false);
        unitListview = (ListView) view.findViewById(R.id.lv_unit_info);
        // Recreated by the system through the empty constructor: relay to the activity.
        if (handler == null) {
            handler = new MyHandler((MyHandlerCallBack) getActivity());
        }
        // If building the tree throws IllegalAccessException, no adapter is set and the list stays
        // empty.
        try {
            mAdapter = new AssignWorkAdapter<TreeBean>(unitListview, getActivity(),
                    QuestionUtil.initTreeDatas(unitBean),0,handler,editionID);
            unitListview.setAdapter(mAdapter);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return view;
    }


}
