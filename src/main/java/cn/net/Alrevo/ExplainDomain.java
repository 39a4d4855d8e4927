/*
 * Builds a fixed letter-to-domain tree in initializeData and exposes it through TreeViewAdapter,
 * whose SectionIndexer methods let the SideBar jump to a letter. The adapter is an inner class
 * that reads the activity's group and child lists directly, so any change to those lists shows up
 * after notifyDataSetChanged. A context-menu selection on a child removes that entry from its
 * group and refreshes the list; on a group it only shows the position.
 */
package cn.net.Alrevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.View.SideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Domains grouped under letters with a SideBar index. Tapping a child opens ExplainDomain2 with
 * that entry as the "input" extra.
 */
public class ExplainDomain extends Activity {
	/**
	 * Shares the group and child lists below, where index i of group pairs with index i of child.
	 */
	private TreeViewAdapter adapter;
	// 组名列表
	private List<String> group;
	// 给每个组的内容
	private List<List<String>> child;
	private ExpandableListView expandableList;
	private int deleteGrouppos; 
	private int deleteChildPos;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explain_domain);
		//禁止软件盘自动弹出
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Must run before setAdapter, because it creates the adapter and fills the lists the
		// adapter reads.
		initializeData();
		expandableList = (ExpandableListView) findViewById(R.id.ExpandableListView0);

		// 生成一个自定义adapter为新组数据
		expandableList.setAdapter(adapter);
		expandableList.setCacheColorHint(Color.TRANSPARENT);
		SideBar indexBar = (SideBar) findViewById(R.id.sideBar);
	    // 添加索引栏
		indexBar.setListView(expandableList);
		//为组列表添加监听事件
		this.expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
		public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning false leaves the click unhandled, so the list still expands or
				// collapses the group.
				return false;
			}
		});
		//为子列表添加监听事件
		this.expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				public boolean onChildClick(ExpandableListView parent,View v, int groupPosition, int childPosition, long id) {
					// The positions index straight into the child list, since the adapter builds
					// its rows from the same lists.
					String s = child.get(groupPosition).get(childPosition);
					Intent intent = new Intent(ExplainDomain.this,ExplainDomain2.class);
					intent.putExtra("input", s);
					ExplainDomain.this.startActivity(intent);
					return false;
				}
			});
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo() ;  
		int groupPos = 0;int childPos=0;
		// The packed position encodes both group and child, and its type decides which parts can
		// be unpacked.
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);  
		if(type == ExpandableListView.PACKED_POSITION_TYPE_CHILD){  
			groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);  
			childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
			Toast.makeText(this, "groupPos=="+groupPos+".."+childPos, Toast.LENGTH_SHORT).show();
			// Removes the entry in place by index, and notifyDataSetChanged then redraws from the
			// shortened list. For group 0, child 1, the group's list becomes gale.net, gmain.com.
			child.get(groupPos).remove(childPos);
			adapter.notifyDataSetChanged();
		}else if(type == ExpandableListView.PACKED_POSITION_TYPE_GROUP){  
			groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);  
			Toast.makeText(this, "groupPos=="+groupPos, Toast.LENGTH_SHORT).show();
		}
		// The item id is checked only after the removal above, so a child is removed whichever
		// item was chosen.
		switch (item.getItemId()) {
		case 0:
			Toast.makeText(this, "菜单", Toast.LENGTH_SHORT).show();
			break;
		}
        return super.onContextItemSelected(item);
	}
	/**
	 * 初始化数据
	 */
	private void initializeData() {
		// The adapter keeps only an inflater here, so creating it before the lists exist works; it
		// reads the lists when the view asks for rows.
		adapter = new TreeViewAdapter(this);
		group = new ArrayList<String>();
		child = new ArrayList<List<String>>();
		List<String> currentChild = new ArrayList<String>();
		currentChild.add("gale.net");
		currentChild.add("ggg.com");
		currentChild.add("gmain.com");
        List<String> currentChild1 = new ArrayList<String>();
		currentChild1.add("gmain.com");
		currentChild1.add("male.net");
		currentChild1.add("gmain.com");
		List<String> currentChild2 = new ArrayList<String>();
		currentChild2.add("gmain.com");
		currentChild2.add("male.net");
		currentChild2.add("gmain.com");
		List<String> currentChild3 = new ArrayList<String>();
		currentChild3.add("gmain.com");
		currentChild3.add("male.net");
		currentChild3.add("gmain.com");
		List<String> currentChild4 = new ArrayList<String>();
		currentChild4.add("gmain.com");
		currentChild4.add("male.net");
		currentChild4.add("gmain.com");
		List<String> currentChild5 = new ArrayList<String>();
		currentChild5.add("gmain.com");
		currentChild5.add("male.net");
		currentChild5.add("gmain.com");
		List<String> currentChild6 = new ArrayList<String>();
		currentChild6.add("gmain.com");
		currentChild6.add("male.net");
		currentChild6.add("gmain.com");
		List<String> currentChild7 = new ArrayList<String>();
		currentChild7.add("gmain.com");
		currentChild7.add("male.net");
		currentChild7.add("gmain.com");
		List<String> currentChild8 = new ArrayList<String>();
		currentChild8.add("gmain.com");
		currentChild8.add("male.net");
		currentChild8.add("gmain.com");
		List<String> currentChild9 = new ArrayList<String>();
		currentChild9.add("gmain.com");
		currentChild9.add("male.net");
		currentChild9.add("gmain.com");

		addInfo("A", currentChild);
		addInfo("B", currentChild1);
		addInfo("C", currentChild2);
		addInfo("D", currentChild3);
		addInfo("E", currentChild4);
		addInfo("F", currentChild5);
		addInfo("G", currentChild6);
		addInfo("H", currentChild7);
		// The letters are not contiguous (there is no I, K, L or M), which affects
		// getPositionForSection lookups.
		addInfo("J", currentChild8);
		addInfo("N", currentChild9);
	}

	/**
	 * Appends a letter and its domains together, so the two lists always stay the same length.
	 */
	private void addInfo(String g, List<String> currentChild) {
		group.add(g);
		child.add(currentChild);
	}

	/**
	 * 自定义ExpandableListViewAdapter
	 */
	public class TreeViewAdapter extends BaseExpandableListAdapter implements SectionIndexer{
		private LayoutInflater inflater;
		public TreeViewAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}
		public Object getChild(int groupPosition, int childPosition) {
			return child.get(groupPosition).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			// Ids are just positions; hasStableIds returns false, so the list does not rely on
			// them staying the same across changes.
			return childPosition;
		}
		public int getChildrenCount(int groupPosition) {
			return child.get(groupPosition).size();
		}
		public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
			// Each call inflates a new row rather than reusing convertView, and the row text is
			// read from the shared child list.
			View myView = inflater.inflate(R.layout.cc, null);
			TextView textview = (TextView) myView
					.findViewById(R.id.TextView001);			
			textview.setText(child.get(groupPosition).get(childPosition));
			return myView;
		}
		public Object getGroup(int groupPosition) {
			return group.get(groupPosition);
		}
		public int getGroupCount() {
			return group.size();
		
		}
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		
	
		public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
			View myView = inflater.inflate(R.layout.dd2, null);
			myView.setBackgroundResource(R.drawable.jilu_bg);
			TextView textview = (TextView) myView.findViewById(R.id.TextView01);
			textview.setText(group.get(groupPosition));
			return myView;
		}
		/**
		 * Sets up a row 40 pixels high with 36 pixels of left padding and the given text.
		 */
		public TextView getGenericView(String s,TextView textView) {
			// Layout parameters for the ExpandableListView
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 40);
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView.setPadding(36, 0, 0, 0);
			textView.setText(s);
			return textView;
		}
		
		public boolean hasStableIds() {
			return false;
		}
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		/*
		 *索引显示
		 *@param section
		 */
		@Override
		public int getPositionForSection(int section) {
			// '#'直接返回首项
			if(section!='#'){
			for (int i=0;i<group.size();i++) {  				
				String l = group.get(i);  
				char firstChar=l.toUpperCase().charAt(0);			
				if (firstChar == section) {  
				return i;
				}  
			} 
			return -1;
			}else{	
				return  0;
				
			}
		}
		@Override
		public int getSectionForPosition(int position) {
			
			
			// Returns the position unchanged, with no mapping back to a letter.
			return position;
		}
		@Override
		public Object[] getSections() {
			
			// No section array is offered, so callers get null here.
			return null;
		}
		
		

	}

}
