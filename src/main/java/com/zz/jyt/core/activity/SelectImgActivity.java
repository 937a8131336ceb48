/*
 * Lets the user pick up to max images from external storage. onCreate computes the limit, attaches
 * the grid adapter and runs ScanTask, which walks the storage tree on a worker thread to fill dirs
 * and then shows the folder with the most images. Grid taps toggle paths in selected, which keeps
 * its entries when the user switches folders through the folder dialog. The confirm button returns
 * selected with RESULT_OK, and the back button finishes without setting a result.
 */
package com.zz.jyt.core.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.util.ExitApplication;
import com.zz.jyt.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 从手机相册选择图片：按文件夹浏览，勾选后以 "imgs" 返回所选图片的路径
 */
public class SelectImgActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.id_gridView)
	private GridView gridView;
	@ViewInject(R.id.id_choose_dir)
	private TextView choose_dir;
	@ViewInject(R.id.id_total_count)
	private TextView total_count;
	@ViewInject(R.id.select_img)
	private TextView select_img;
	@ViewInject(R.id.bt_fanhui)
	private Button fanhui;

	/** 文件夹路径 -> 其中的图片 */
	private LinkedHashMap<String, ArrayList<String>> dirs = new LinkedHashMap<String, ArrayList<String>>();
	/** 当前文件夹的图片 */
	private ArrayList<String> imgs = new ArrayList<String>();
	/**
	 * Absolute paths in the order they were tapped. The list survives folder switches, so an image
	 * picked in one folder stays picked after showing another.
	 */
	private ArrayList<String> selected = new ArrayList<String>();
	/**
	 * Example: a send screen holding two images plus the placeholder passes 3, which gives 10 - 3
	 * = 7 more, for 9 in total. The default of 1 (placeholder only) gives 9.
	 */
	private int max;
	private BitmapUtils bitmapUtils;
	private ImgAdapter adapter;
	private AlertDialog dirDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectimg);
		ViewUtils.inject(this);
		// number 是发送界面图片列表的长度，含最后的 "add" 占位，一共最多 9 张
		max = 10 - getIntent().getIntExtra("number", 1);
		bitmapUtils = new BitmapUtils(getApplicationContext());
		bitmapUtils.configDefaultLoadingImage(R.drawable.defaultupian);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.defaultupian);
		adapter = new ImgAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		// The scan starts after the adapter is attached to the still-empty imgs list, so the grid
		// stays blank until onPostExecute calls showDir.
		new ScanTask().execute();
		ExitApplication.getInstance().addActivity(this);
	}

	/**
	 * 扫描存储卡上的 jpg/png 图片，按所在文件夹分组
	 */
	private class ScanTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// dirs is filled here on the worker thread, and onPostExecute reads it on the UI
			// thread only after this returns.
			scan(Environment.getExternalStorageDirectory());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dirs.isEmpty()) {
				ToastUtil.TextStringToast(context, "没有找到图片", Toast.LENGTH_SHORT);
				return;
			}
			// 先显示图片最多的文件夹
			String first = null;
			// The strict > keeps the earliest-found folder on a tie, because the LinkedHashMap
			// iterates in insertion order.
			for (String dir : dirs.keySet()) {
				if (first == null || dirs.get(dir).size() > dirs.get(first).size()) {
					first = dir;
				}
			}
			showDir(first);
		}
	}

	private void scan(File dir) {
		// listFiles gives null for a folder that cannot be read, which quietly ends that branch.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Lowercasing makes the extension test case-insensitive, so IMG.JPG matches.
			String name = f.getName().toLowerCase();
			if (f.isDirectory()) {
				// Folders whose names start with a dot are not entered.
				if (!name.startsWith(".")) {
					scan(f);
				}
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				// Images are grouped by the folder that directly holds them. A folder gets a key
				// in dirs only when its first image is found, so every list in dirs has at least
				// one entry, and keys keep the order of discovery.
				ArrayList<String> list = dirs.get(dir.getAbsolutePath());
				if (list == null) {
					list = new ArrayList<String>();
					dirs.put(dir.getAbsolutePath(), list);
				}
				list.add(f.getAbsolutePath());
			}
		}
	}

	private void showDir(String dir) {
		// imgs now refers to the map's own list, and the adapter reads it. The label shows only
		// the last part of the folder path.
		imgs = dirs.get(dir);
		choose_dir.setText(new File(dir).getName());
		total_count.setText(imgs.size() + "张");
		adapter.notifyDataSetChanged();
	}

	/**
	 * 勾选或取消一张图片
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = imgs.get(position);
		// position indexes the current folder's imgs, but selected holds picks from every folder,
		// so the limit counts all of them. With max 9 and nine picks made elsewhere, tapping a new
		// image only shows the toast, while tapping a picked image still removes it.
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= max) {
			ToastUtil.TextStringToast(context, "最多只能选择" + max + "张图片", Toast.LENGTH_SHORT);
		} else {
			selected.add(path);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 弹出文件夹列表
	 */
	@OnClick(R.id.id_choose_dir)
	public void click_dir(View v) {
		if (dirs.isEmpty()) {
			return;
		}
		// One snapshot of the key order serves both the rows and the tap handler, so a row
		// position maps to the same folder in each.
		final ArrayList<String> keys = new ArrayList<String>(dirs.keySet());
		View view = getLayoutInflater().inflate(R.layout.list_dir, null);
		ListView list = (ListView) view.findViewById(R.id.id_list_dir);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.list_dir_item, keys) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.list_dir_item, parent, false);
				}
				ArrayList<String> list = dirs.get(keys.get(position));
				// The folder's first image serves as its thumbnail; every list in dirs is
				// non-empty.
				bitmapUtils.display((ImageView) convertView.findViewById(R.id.id_dir_item_image), list.get(0));
				((TextView) convertView.findViewById(R.id.id_dir_item_name)).setText(new File(keys.get(position)).getName());
				((TextView) convertView.findViewById(R.id.id_dir_item_count)).setText(list.size() + "张");
				return convertView;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// dirDialog is reassigned each time the dialog is built at the end of click_dir,
				// so this dismisses the dialog that holds this list.
				dirDialog.dismiss();
				showDir(keys.get(position));
			}
		});
		dirDialog = new AlertDialog.Builder(this).setView(view).create();
		dirDialog.show();
	}

	/**
	 * 确定：返回所选图片
	 */
	@OnClick(R.id.select_img)
	public void click_queding(View v) {
		Intent data = new Intent();
		// When nothing was picked, an empty list is still returned with RESULT_OK.
		data.putStringArrayListExtra("imgs", selected);
		setResult(RESULT_OK, data);
		finish();
	}

	@OnClick(R.id.bt_fanhui)
	public void click_fanhui(View v) {
		finish();
	}

	private class ImgAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public Object getItem(int position) {
			return imgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are recycled, so both the image and the tick are set again for every position,
			// and a reused cell never keeps its previous state.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.grid_item, parent, false);
			}
			String path = imgs.get(position);
			bitmapUtils.display((ImageView) convertView.findViewById(R.id.id_item_image), path);
			((ImageView) convertView.findViewById(R.id.id_item_select)).setImageResource(
					selected.contains(path) ? R.drawable.pictures_selected : R.drawable.picture_unselected);
			return convertView;
		}
	}
}
