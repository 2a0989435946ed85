/*
 * Keeps an ordered list of inflated layouts, each tagged with an id, and shows one at a time in a
 * ViewGroup by removing all of the group's children and adding the chosen view. The first view
 * added is shown at once. next and previous step through the list with wrap-around, while
 * selectView shows a view by id without changing currentView.
 */
package net.callanix.WeightLog.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class StackViewManager
{
	private Context context;
	private List<ViewItem> items;
	private ViewGroup group;

	private int currentView=0;

	public StackViewManager(Context context,ViewGroup group)
	{
		this.context=context;
		this.group=group;
		items=new ArrayList<StackViewManager.ViewItem>();
	}

	public View addView(int id,int view)
	{
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so layout params from the layout's root element are not
		// applied; setView attaches the view later.
		View v=inflater.inflate(view,null);
		ViewItem item=new ViewItem(id,v);
		items.add(item);
		if (items.size()==1)
		{
			setView(v);
		}
		return v;
	}

	public int getViewCount()
	{
		return items.size();
	}

	public View getView(int id)
	{
		for (ViewItem i:items)
		{
			if (i.getId()==id)
				return i.getView();
		}
		return null;
	}

	public View current()
	{
		// Throws IndexOutOfBoundsException when no view has been added.
		return items.get(currentView).getView();
	}

	public int currentId()
	{
		return items.get(currentView).getId();
	}

	public class ViewItem
	{
		private int id;
		private View view;

		public ViewItem(int id,View view)
		{
			this.id=id;
			this.view=view;
		}

		public int getId()
		{
			return id;
		}

		public View getView()
		{
			return view;
		}
	}

	public void next()
	{
		currentView++;
		// E.g. with 3 views, index 2 wraps round to 0.
		if (currentView>=items.size())
			currentView=0;
		View v=current();
		setView(v);
	}

	public void previous()
	{
		currentView--;
		if (currentView<0)
			currentView=items.size()-1;
		View v=current();
		setView(v);
	}

	public void selectView(int id)
	{
		View v=getView(id);
		setView(v);
	}

	private void setView(View v)
	{
		group.removeAllViews();
		group.addView(v);
	}

	/**
	 * Leaves group's shown view unchanged; currentView goes back to the first view added next.
	 */
	public void clear()
	{
		items.clear();
		currentView=0;
	}
}
