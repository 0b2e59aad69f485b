/*
 * Shows a book's units as a grid of covers. newInstance packs the unit list, book id and edition
 * id into the arguments, which onCreate reads back, and onCreateView passes them with a Handler to
 * UnitCoverAdapter. setTaskState sends a question list to that Handler and refreshes the grid; it
 * needs onCreateView to have run, since the adapter is created there.
 */
package com.zalrino.sunnytask.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zalrino.sunnytask.adapter.UnitCoverAdapter;
import com.zalrino.sunnytask.callback.MyHandlerCallBack;
import com.zalrino.sunnytask.info.UnitBean;
import com.zalrino.sunnytask.widgets.MyHandler;
import com.zalrino.sunnytasktea.R;

import java.util.ArrayList;

public class CoverFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

	GridView mCoverGV;
	private UnitCoverAdapter adapter;
	private ArrayList<UnitBean> unitBean;
	Handler handler;
	int bookID;
	String edtionID;

	public CoverFragment() {
    }

	public CoverFragment(Handler handler,int bookID,String edtionID ) {
		this.handler = handler;
		this.bookID=bookID;
		this.edtionID=edtionID;
	}

	/**
	 * Arguments survive system recreation, but the Handler lives only in a field, which is why
	 * onCreateView can find it null.
	 */
	public static CoverFragment newInstance(int bookID,ArrayList<UnitBean> unitBeen, Handler handler,String edtionID) {
		CoverFragment fragment = new CoverFragment(handler,bookID,edtionID);
        Bundle args = new Bundle();
	    args.putSerializable(ARG_PARAM1, unitBeen);
	    args.putInt(ARG_PARAM2, bookID);
	    args.putString(ARG_PARAM3, edtionID);
        fragment.setArguments(args);
        return fragment;
    }
 

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        	unitBean = (ArrayList<UnitBean>) getArguments().getSerializable(ARG_PARAM1);
        	bookID = getArguments().getInt(ARG_PARAM2);
        	edtionID = getArguments().getString(ARG_PARAM3);
        }
    }


	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cover, container, false);
		mCoverGV = (GridView) view.findViewById(R.id.gv_cover);
		// Recreated by the system through the empty constructor: relay to the activity.
		if (handler == null) {
			// The cast requires the host activity to implement MyHandlerCallBack, or a
			// ClassCastException is thrown.
			handler = new MyHandler((MyHandlerCallBack) getActivity());
		}
		adapter = new UnitCoverAdapter(bookID, edtionID, unitBean, getActivity(), handler);
		mCoverGV.setAdapter(adapter);
        return view;
    }

	public void setTaskState(ArrayList<UnitBean.QuestionBean> questionBeens, String unitID){
		Message message = Message.obtain();
		message.obj=questionBeens;
		// Receivers tell this message apart by this what code and read the list from obj.
		message.what= 17895719;
		handler.sendMessage(message);
		// sendMessage only queues the message, so on the handler's own thread this refresh happens
		// before it is handled.
		adapter.notifyDataSetChanged();
	}

}
