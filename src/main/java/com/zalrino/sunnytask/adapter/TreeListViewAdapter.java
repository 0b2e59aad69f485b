/*
 * The constructor builds the tree in three passes: it wraps each TreeBean in a Node, links every
 * Node to its children by matching pId to id, then walks from each root to fill mAllNodes in
 * pre-order with starting expand states and icons. Only filterVisible fills mNodes, from
 * mAllNodes; it runs at construction and after each toggle. The click listener is installed on the
 * ListView passed in here, so positions refer to this adapter's rows.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zalrino.sunnytask.info.TreeBean;
import com.zalrino.sunnytask.tree.Node;
import com.zalrino.sunnytasktea.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的适配器：datas 是 QuestionUtil.initTreeDatas 给出的一行行 TreeBean（单元行 pId 为 0，
 * 题目行的 pId 是所属单元行的 id），在这里连成 Node 树。层级小于 defaultExpandLevel 的节点开始时展开。
 * 列表只显示父节点都展开了的节点；点一行时有子节点的就展开或收起，然后把这个节点交给
 * OnTreeNodeClickListener。每行的视图由子类的 getConvertView 给出，按层级向右缩进。
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);
	}

	protected LayoutInflater mInflater;
	/** 按树的先序排好的全部节点 */
	private final List<Node> mAllNodes = new ArrayList<Node>();
	/** 当前显示的节点 */
	private final List<Node> mNodes = new ArrayList<Node>();
	private final String editionID;
	private final int indent;
	/** 行布局本来的左边距，缩进加在它上面 */
	private int basePadding;
	private OnTreeNodeClickListener onTreeNodeClickListener;

	public TreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel, String editionID) {
		mInflater = LayoutInflater.from(context);
		this.editionID = editionID;
		// The indent is 15dp in pixels; on a density-2 screen that is 30, so a level-2 row gets 60
		// extra left padding.
		indent = (int) (15 * context.getResources().getDisplayMetrics().density);

		List<Node> nodes = new ArrayList<Node>();
		for (T data : datas) {
			// Every element must be a TreeBean, otherwise this cast throws ClassCastException.
			TreeBean bean = (TreeBean) data;
			Node node = new Node(bean.getId(), bean.getpId(), bean.getName());
			if (bean.getQuestionInfo() != null) {
				node.setQuestionInfo(bean.getQuestionInfo());
			} else {
				node.setUnitInfoBean(bean);
			}
			nodes.add(node);
		}
		// Compares every pair, so n rows take n×n checks; linking has to finish before addSorted,
		// which walks getChildren.
		for (Node node : nodes) {
			for (Node other : nodes) {
				if (other.getpId() == node.getId()) {
					node.getChildren().add(other);
					other.setParent(node);
				}
			}
		}
		// Roots are visited in input order, each followed by its whole subtree.
		for (Node node : nodes) {
			if (node.isRoot()) {
				addSorted(node, defaultExpandLevel);
			}
		}
		filterVisible();

		tree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Node node = mNodes.get(position);
				// Toggling only adds or removes rows below the clicked node in pre-order, so
				// position still points at that node when it is passed to the listener.
				expandOrCollapse(node);
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(node, position);
				}
			}
		});
	}

	private void addSorted(Node node, int defaultExpandLevel) {
		mAllNodes.add(node);
		// With defaultExpandLevel 1 only level-0 nodes start expanded; with 0 none do.
		if (node.getLevel() < defaultExpandLevel) {
			node.setExpand(true);
		}
		// Called after setExpand, so the icon matches the starting state.
		setIcon(node);
		for (Node child : node.getChildren()) {
			addSorted(child, defaultExpandLevel);
		}
	}

	private static void setIcon(Node node) {
		if (!node.isLeaf()) {
			node.setIcon(node.isExpand() ? R.drawable.treelistview_expanded : R.drawable.treelistview_collapsed);
		}
	}

	private void filterVisible() {
		mNodes.clear();
		for (Node node : mAllNodes) {
			if (node.isParentExpand()) {
				mNodes.add(node);
			}
		}
	}

	private void expandOrCollapse(Node node) {
		if (node.isLeaf()) {
			return;
		}
		node.setExpand(!node.isExpand());
		// Refreshes every node's icon, though only the toggled node changed state.
		for (Node each : mAllNodes) {
			setIcon(each);
		}
		filterVisible();
		notifyDataSetChanged();
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** converViewTag 是这一行在本教材版本里的标识："教材版本ID_节点id"。 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mNodes.get(position);
		boolean inflated = convertView == null;
		convertView = getConvertView(node, position, convertView, parent, editionID + "_" + node.getId());
		if (inflated) {
			// Taken only from a newly created row, because a recycled row already carries an
			// earlier indent.
			basePadding = convertView.getPaddingLeft();
		}
		convertView.setPadding(basePadding + node.getLevel() * indent, convertView.getPaddingTop(),
				convertView.getPaddingRight(), convertView.getPaddingBottom());
		return convertView;
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent, String converViewTag);
}
