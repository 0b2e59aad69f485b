/*
 * Renders a tree of unit, grade and question nodes for assigning work and relays question
 * selection to the caller's handler. getConvertView picks a layout by node level: level 0 rows
 * show a unit name and its selected count and register the node in unitNodes. Level 1 rows show a
 * name or, when they carry a question, the question layout, and level 2 rows always use the
 * question layout through assignHome. A click on a question node flips its select flag, adjusts
 * its unit's numSelected and posts 17895719 to the internal mHandler, which forwards the bean to
 * the outer handler and redraws the list.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrino.sunnytask.info.QuestionTypes;
import com.zalrino.sunnytask.info.UnitBean;
import com.zalrino.sunnytask.myview.CustomDialog;
import com.zalrino.sunnytask.tree.Node;
import com.zalrino.sunnytask.utils.Values;
import com.zalrino.sunnytasktea.R;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("rawtypes")
public class AssignWorkAdapter<T> extends TreeListViewAdapter<T> {
	private Context context;

	public AssignWorkAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel, Handler handler,String editionID)
			throws IllegalArgumentException, IllegalAccessException {
		// handler is assigned before createHandler runs, so the internal handler never forwards to
		// an unset field.
		super(tree, context, datas, defaultExpandLevel,editionID);
		this.context = context;
		this.handler = handler;
		createHandler();
	}

	/**
	 * When the data changes, call updateList() method.
	 */
	public void updateList() {
		// notifyDataSetChanged redraws the visible rows; notifyDataSetInvalidated then also marks
		// the old data as no longer valid.
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}

	/**
	 * Records a view only when it is first inflated, keyed by the tag passed in; recycled views
	 * are not recorded again.
	 */
	HashMap<String, View> viewsByTag = new HashMap<String, View>();
	/**
	 * 分配统计按单元统计
	 */
	public HashMap<String,Node> unitNodes = new HashMap<String,Node>();

	@Override
	public View getConvertView(Node node, int position, View convertView, ViewGroup parent, String converViewTag) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item, parent, false);
			holder = new ViewHolder();
			holder.expandIco = (ImageView) convertView.findViewById(R.id.id_item_icon);
			holder.tilename = (TextView) convertView.findViewById(R.id.title_name);
			holder.numText = (TextView) convertView.findViewById(R.id.num_selected);
			holder.icoSeclect = (ImageView) convertView.findViewById(R.id.ico_seclect);
			holder.questionName = (TextView) convertView.findViewById(R.id.question_name);
			holder.questionTimes = (TextView) convertView.findViewById(R.id.question_times);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item);
			convertView.setTag(holder);
			viewsByTag.put(converViewTag, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.questionTimes.setTag(position);

		if (node.getLevel() != 2) {// 单元或者年级
			holder.expandIco.setVisibility(View.VISIBLE);
			holder.expandIco.setImageResource(node.getIcon());
			if (node.getLevel() == 1) {// 年级 等级为1
				holder.itemLayout.setBackgroundResource(R.color.white);
				holder.icoSeclect.setVisibility(View.INVISIBLE);
				holder.questionName.setVisibility(View.INVISIBLE);
				holder.questionTimes.setVisibility(View.INVISIBLE);
				holder.tilename.setVisibility(View.VISIBLE);
				holder.tilename.setTextColor(Color.GRAY);
				// A level 1 node carrying question info is drawn exactly like a level 2 question
				// row.
				if (node.getQuestionInfo() == null) {
					holder.tilename.setText(node.getName());
				} else {
					assignHome(holder, node, position);
				}
				holder.numText.setVisibility(View.INVISIBLE);
			} else if (node.getLevel() == 0) {// 单元 等级为0
				// Units are registered only when their row is drawn; question clicks look up their
				// unit here by getUnitID to change its count.
				unitNodes.put(node.getUnitInfoBean().getUnitId(), node);
				holder.itemLayout.setBackgroundResource(R.color.bg_assign_unit);
				holder.icoSeclect.setVisibility(View.INVISIBLE);
				holder.questionName.setVisibility(View.INVISIBLE);
				holder.questionTimes.setVisibility(View.INVISIBLE);
				holder.tilename.setVisibility(View.VISIBLE);
				holder.tilename.setTextColor(Color.WHITE);
				holder.tilename.setText(node.getUnitInfoBean().getUnitName());
				// A count of 0 hides the badge; a count of 3 shows the selected-count text built
				// with 3.
				if (node.getUnitInfoBean().getNumSelected() == 0) {
					holder.numText.setVisibility(View.INVISIBLE);
				} else {
					holder.numText.setVisibility(View.VISIBLE);
					holder.numText.setText("已选" + node.getUnitInfoBean().getNumSelected() + "题");
				}
			}
		} else if (node.getLevel() == 2) {// 题目 等级为2
			assignHome(holder, node, position);
			
		}

		return convertView;
	}

	/**
	 * Used by question rows of level 1 and 2; it resets the visibility and color of every view
	 * because rows are recycled across node levels.
	 */
	private void assignHome(final ViewHolder holder, final Node mNode, final int position) {
		// Each call installs a new tree click listener, but it acts on the node given to onClick,
		// not on mNode, so any installed instance handles every question node alike and ignores
		// nodes without question info.
		setOnTreeNodeClickListener(new OnTreeNodeClickListener() {
			
			@Override
			public void onClick(Node node, int position) {
				if (node.getQuestionInfo() != null) {
					Log.e("TAG", "点击了");
					Message msg = new Message();
					// Deselecting lowers and selecting raises the owning unit's numSelected by
					// one, so a unit at 2 drops to 1; the unit row shows the new count after
					// updateList.
					if (node.getQuestionInfo().isSelect()) {
						node.getQuestionInfo().setSelect(false);
						Node unitNode = unitNodes.get(node.getQuestionInfo().getUnitID());
						unitNode.getUnitInfoBean().setNumSelected(unitNode.getUnitInfoBean().getNumSelected()-1);
					} else {
						node.getQuestionInfo().setSelect(true);
						Node unitNode = unitNodes.get(node.getQuestionInfo().getUnitID());
						unitNode.getUnitInfoBean().setNumSelected(unitNode.getUnitInfoBean().getNumSelected() + 1);
					}
					msg.obj = node.getQuestionInfo();
					msg.what = 17895719;
					mHandler.sendMessage(msg);
				}
			}
		});
		holder.itemLayout.setBackgroundResource(R.color.white);
		holder.icoSeclect.setVisibility(View.VISIBLE);
		holder.numText.setVisibility(View.INVISIBLE);
		holder.questionName.setVisibility(View.VISIBLE);
		holder.tilename.setVisibility(View.INVISIBLE);
		holder.questionName.setText(mNode.getName());
		holder.questionName.setText(mNode.getQuestionInfo().getQuestionTitle());
		// Only read-count question models get the arrow and count label; other questions hide
		// them.
		if (QuestionTypes.readNumQustions.contains(mNode.getQuestionInfo().getQuestionModel())) {
			holder.expandIco.setVisibility(View.VISIBLE);
			holder.expandIco.setImageResource(mNode.getIcon());
			holder.questionTimes.setVisibility(View.VISIBLE);
			// A count of 0 becomes 1 and is written back into the bean, so a bean rendered here
			// carries at least 1.
			if (mNode.getQuestionInfo().getQuesTimes() == 0) {
				mNode.getQuestionInfo().setQuesTimes(1);
			}
			holder.questionTimes.setText("跟读" + mNode.getQuestionInfo().getQuesTimes() + "次");
			holder.questionTimes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Node node = unitNodes.get(mNode.getQuestionInfo().getUnitID());
                    if (mNode.getQuestionInfo().isSelect()) {
                        // The count dialog gets mHandler, whose ARRANGE_QUESTION_COUNT case stores
                        // a chosen count; the dialog opens only for selected questions.
                        CustomDialog.createArrangeCountDialog(context, mHandler, position, mNode.getQuestionInfo());
                    }
				}
			});
		} else {
			holder.expandIco.setVisibility(View.INVISIBLE);
			holder.questionTimes.setVisibility(View.INVISIBLE);
		}
     
		// Both branches set all four views, so a recycled row never keeps the previous question's
		// look.
		if (mNode.getQuestionInfo().isSelect()) {
			holder.icoSeclect.setBackgroundResource(R.drawable.selected_question);
			holder.questionName.setTextColor(Color.parseColor("#4BD2F3"));
			holder.questionTimes.setTextColor(Color.parseColor("#4BD2F3"));
			holder.expandIco.setImageResource(R.drawable.push_blue);
		}else{
			holder.icoSeclect.setBackgroundResource(R.drawable.unselected_question);
			holder.questionName.setTextColor(Color.parseColor("#818181"));
			holder.questionTimes.setTextColor(Color.parseColor("#818181"));
			holder.expandIco.setImageResource(R.drawable.push_black);
		} 
	}

	private class ViewHolder {
		ImageView expandIco, icoSeclect; // icoSeclect为选择标记
		TextView tilename, numText, questionName, questionTimes;// 年级或者单元名称
		RelativeLayout itemLayout;// 布局
	}

	/**
	 * Internal handler built by createHandler; the click listeners here post to it and it is
	 * handed to the count dialog.
	 */
	private Handler mHandler;
	/**
	 * Outer handler supplied by the caller; it receives forwarded beans under codes 17895718 and
	 * 17895720.
	 */
	private Handler handler;

	private void createHandler() {
		// new Handler() binds to the looper of the thread running the constructor, so the adapter
		// must be built on a thread that has one, such as the main thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 17895719:
					UnitBean.QuestionBean questionInfo = (UnitBean.QuestionBean) msg.obj;
					Message message = new Message();
					// The click listener already flipped the flag, so a selected bean goes out as
					// 17895718 and a deselected one as 17895720; updateList then redraws the new
					// look and unit counts.
					if (questionInfo.isSelect()) {
						message.what = 17895718;
					} else {
						message.what = 17895720;
					}

					message.obj = questionInfo;
					handler.sendMessage(message);
					updateList();
					break;
				case 17895720:
					UnitBean.QuestionBean questionInfo3 = (UnitBean.QuestionBean) msg.obj;
					// Forces the bean unselected, forwards it under the same code and redraws the
					// list.
					questionInfo3.setSelect(false);
					Message message3 = new Message();
					message3.what = 17895720;
					message3.obj = questionInfo3;
					handler.sendMessage(message3);
					updateList();
					break;
				case Values.ARRANGE_QUESTION_COUNT:
					UnitBean.QuestionBean questionInfo2 = (UnitBean.QuestionBean) msg.obj;
					// arg2 carries the new count; the bean is marked selected and forwarded as
					// 17895718, like a fresh selection.
					questionInfo2.setQuesTimes(msg.arg2);
					questionInfo2.setSelect(true);
					Message msg2 = new Message();
					msg2.what = 17895718;
					msg2.obj = questionInfo2;
					handler.sendMessage(msg2);
					updateList();
					break;
				default:
					break;
				}
			}
		};
	}

}
