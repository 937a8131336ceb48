/*
 * Builds a menu list in which row 0 is a fixed head_line spacer and each later row shows an icon,
 * a title, a detail line and an optional bubble. getView maps list position p to data index p - 1
 * and passes that index to the getIcon and hasNew hooks, which subclasses override to choose icons
 * and bubbles. getItem, unlike getView, takes a data index directly, so a click at position p
 * matches getItem(p - 1).
 */
package com.zz.jyt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zz.jyt.R;

import java.util.Arrays;
import java.util.List;

/**
 * @Description 图标+标题+说明的菜单列表.第 0 行是表头空行(不可点),第 i 条数据在第 i+1 行,
 *              所以 getCount 比数据多 1,getItem 按数据下标取
 */
public class AnimalList2Adapter extends BaseAdapter {
	protected Context context;
	private LayoutInflater inflater;
	/**
	 * Parallel lists: index i of each one describes data row i, which is shown at list position i
	 * + 1.
	 */
	private List<Integer> icons;
	private List<String> names;
	private List<String> details;

	/**
	 * Arrays.asList keeps the lists backed by the caller's arrays and fixed in size.
	 */
	public AnimalList2Adapter(Context context, Integer[] icons, String[] names, String[] details, int type) {
		this(context, Arrays.asList(icons), Arrays.asList(names), Arrays.asList(details));
	}

	/**
	 * Package-private so subclasses can pass lists directly, including a null icon list when they
	 * override getIcon.
	 */
	AnimalList2Adapter(Context context, List<Integer> icons, List<String> names, List<String> details) {
		this.context = context;
		this.icons = icons;
		this.names = names;
		this.details = details;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// One extra row for the header. For example, three names give four rows.
		return names.size() + 1;
	}

	@Override
	public Object getItem(int i) {
		// Takes a data index, not a list position: getItem(0) is the first named row, which
		// appears at position 1.
		return names.get(i);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return position != 0;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types stop a recycled header view from being handed to a data row, and the
		// reverse. The holder cast in getView relies on this.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			// The header has no bound data, so a recycled header is returned unchanged.
			return convertView != null ? convertView : inflater.inflate(R.layout.head_line, parent, false);
		}
		ViewModelHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_xiaoxi_item, parent, false);
			holder = new ViewModelHolder();
			holder.animal = (ImageView) convertView.findViewById(R.id.xiaoxi_image);
			holder.title_tv = (TextView) convertView.findViewById(R.id.xiaoxi_titleItem);
			holder.time_tv = (TextView) convertView.findViewById(R.id.xiaoxi_infoItem);
			holder.paopao = (ImageView) convertView.findViewById(R.id.xiaoxi_paopao);
			convertView.setTag(holder);
		} else {
			holder = (ViewModelHolder) convertView.getTag();
		}
		// Shifts from list position to data index. For example, position 3 shows data row 2.
		int i = position - 1;
		holder.animal.setImageResource(getIcon(i));
		holder.title_tv.setText(names.get(i));
		holder.time_tv.setText(details.get(i));
		// Set in both branches so a recycled row never keeps the bubble from its earlier data.
		holder.paopao.setVisibility(hasNew(i) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * Subclass hook. This default reads the icons list, so it needs a non-null list.
	 */
	protected int getIcon(int i) {
		return icons.get(i);
	}

	/** 是否显示未读泡泡 */
	protected boolean hasNew(int i) {
		// By default no row shows a bubble.
		return false;
	}
}
