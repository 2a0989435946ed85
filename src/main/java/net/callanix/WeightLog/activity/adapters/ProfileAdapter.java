/*
 * Holds profiles in an in-memory list for a spinner. addUser appends one and notifies the view,
 * the item id is the profile's database id, and each row is a dropdown TextView showing the name.
 */
package net.callanix.WeightLog.activity.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.callanix.WeightLog.data.User;

/**
 * Adaptateur de la liste des profils : une ligne par utilisateur, affichant son nom.
 */
public class ProfileAdapter extends BaseAdapter {
	private List<User> users = new ArrayList<User>();

	public void addUser(User user) {
		users.add(user);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return users.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row this adapter makes is a TextView, so a recycled view is reused and only a
		// missing one is inflated.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
		}
		tv.setText(users.get(position).getName());
		return tv;
	}
}
