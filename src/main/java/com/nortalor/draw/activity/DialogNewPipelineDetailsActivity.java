/*
 * Shows a dialog-style screen listing the detail fields of one pipeline, whose id comes from the
 * "id" intent extra; touching outside the screen does not close it. onCreate first builds one
 * inflated row per field descriptor, choosing the gas or water list from
 * HttpDataUtil.locationInfo. It then locks the rows with edit(false) and requests the pipeline
 * detail. The success callback fills each row's EditText from the response, using the descriptor
 * kept in the row's tag, and passes three picture strings to the grid adapters. init, edit and the
 * response handler share the rows in list and ex_material, so init must run before the other two.
 */
package com.nortalor.draw.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.eslink.NewOutworkCloud.R;
import com.nortalor.draw.adapter.ImageViewAdapter;
import com.nortalor.draw.http.HttpApi;
import com.nortalor.draw.http.OnSuccessAndFaultListener;
import com.nortalor.draw.http.OnSuccessAndFaultSub;
import com.nortalor.draw.http.RetrofitFactory;
import com.nortalor.draw.pojos.GasDotDetailPojo;
import com.nortalor.draw.util.Config;
import com.nortalor.draw.util.HttpDataUtil;
import com.nortalor.draw.util.MapUtil;
import com.nortalor.draw.weight.MyGridView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogNewPipelineDetailsActivity extends Activity implements View.OnClickListener {

	private HttpApi httpApi;
	private RetrofitFactory retrofitFactory;

	/**
	 * Arrow icon loaded and sized in init, shared by every dropdown row and restored by
	 * edit(true).
	 */
	private Drawable drawable;// 箭头
	private LinearLayout list;
	private ImageView iv_camera;
	private MyGridView appearance_grid_view;
	private ImageView iv_camera1;
	private MyGridView inside_grid_view;
	private ImageView iv_camera2;
	private MyGridView around_grid_view;

	/**
	 * Read from the "id" extra in onCreate and sent under the same key by pipelineDetail.
	 */
	private String pipelineId;

	//选择地图根据地图状态
	private boolean whetherGAS = false;

	/**
	 * The EditText of the row named "管道材质", read by the "公称管径" dropdown to pick its option array;
	 * it stays null if no row has that name.
	 */
	private EditText ex_material;
	/**
	 * Each adapter is bound to one grid and shows the pictures passed to showPic in the detail
	 * response.
	 */
	private ImageViewAdapter appearanceAdapter;
	private ImageViewAdapter aroundAdapter;
	private ImageViewAdapter insideAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dialog_new_pipe_line_details);
		setFinishOnTouchOutside(false);

		// 1 表示燃气地图
		int locationInfo = HttpDataUtil.getInstance().locationInfo;
		// Read once here for the response handler, while init reads locationInfo again on its own.
		whetherGAS = locationInfo == 1;

		retrofitFactory = RetrofitFactory.getInstance(HttpApi.class);
		httpApi = (HttpApi) retrofitFactory.getHttpApi();


		Bundle bundle = getIntent().getExtras();
		// The bundle holds only the extras set by the starting Intent; "id" identifies the
		// pipeline to load.
		pipelineId = bundle.getString("id");

		// findView must run first because init fills list; init must precede edit and
		// pipelineDetail, which walk the rows it creates.
		findView();
		init();
		pipelineDetail();
		edit(false);
		//关闭按钮
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_camera.setOnClickListener(this);
		iv_camera1.setOnClickListener(this);
		iv_camera2.setOnClickListener(this);

		appearanceAdapter = new ImageViewAdapter(this, appearance_grid_view);
		insideAdapter = new ImageViewAdapter(this, inside_grid_view);
		aroundAdapter = new ImageViewAdapter(this, around_grid_view);
	}

	private void findView() {
		list = (LinearLayout) findViewById(R.id.list);
		iv_camera = (ImageView) findViewById(R.id.iv_camera);
		appearance_grid_view = (MyGridView) findViewById(R.id.appearance_grid_view);
		iv_camera1 = (ImageView) findViewById(R.id.iv_camera1);
		inside_grid_view = (MyGridView) findViewById(R.id.inside_grid_view);
		iv_camera2 = (ImageView) findViewById(R.id.iv_camera2);
		around_grid_view = (MyGridView) findViewById(R.id.around_grid_view);
	}

	private void init() {
		// setCompoundDrawables draws a drawable at its own bounds, so the bounds are set here:
		// (1,1) to (25,25) gives a 24 by 24 icon.
		drawable = ContextCompat.getDrawable(this, R.mipmap.down);

		drawable.setBounds(1, 1, 25, 25);

		// Clearing list keeps a repeated init from stacking a second set of rows.
		list.removeAllViews();

		/*** 管线详情根据地图状态加载不同数据 */
		List<GasDotDetailPojo> dotDetailPojos;
		int locationInfo = HttpDataUtil.getInstance().locationInfo;
		if (locationInfo == 1) {
			//燃气
			dotDetailPojos = MapUtil.getGasPipelineUi();
		} else {
			//水
			dotDetailPojos = MapUtil.getWaterPipelineUi();
		}

		/*** 管线详情根据地图状态加载不同数据 end. */

		for (int i = 0, length = dotDetailPojos.size(); i < length; i++) {
			// Each row keeps a fixed child order (index 0 is the required marker, 1 the label, 2
			// the EditText); edit and the response handler rely on index 2.
			LayoutInflater layoutInflater = getLayoutInflater();
			final LinearLayout linearLayout = (LinearLayout) layoutInflater
					.inflate(R.layout.item_pipeline_detail, list, false);
			GasDotDetailPojo dotDetailPojo = dotDetailPojos.get(i);
			// The marker is shown only for required fields; other rows keep the layout's own
			// visibility.
			if (dotDetailPojo.isMust()) {
				linearLayout.getChildAt(0).setVisibility(View.VISIBLE);
			}
			// The tag carries the descriptor so the dropdown listener, edit and the response
			// handler can recover the field from the row view.
			linearLayout.setTag(dotDetailPojo);
			TextView textView = (TextView) linearLayout.getChildAt(1);
			textView.setText(dotDetailPojo.getName());

			final EditText editText = (EditText) linearLayout.getChildAt(2);
			editText.setHint(dotDetailPojo.getName());

			if (dotDetailPojo.getName().equals("管道材质")) {
				ex_material = editText;
			}

			// Type 2 opens a numeric keyboard; type 3 becomes a non-focusable dropdown with the
			// arrow that opens a chooser; other types stay plain text fields.
			switch (dotDetailPojo.getType()) {
				case 2:
					editText.setInputType(InputType.TYPE_CLASS_NUMBER);
					break;
				case 3:// 下拉选择
					editText.setFocusable(false);
					editText.setCompoundDrawablePadding(10);

					editText.setCompoundDrawables(null, null, drawable, null);
					editText.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							GasDotDetailPojo gasDotDetailPojo = (GasDotDetailPojo) linearLayout
									.getTag();

							// For "公称管径" the choices depend on the material row: any non-empty
							// text other than "钢管" or "铁铸管" selects ae_navigation_footer_portrait;
							// empty text or one of those two selects ae_simnavi_port_footer. Other
							// dropdowns split the descriptor's array on commas, so "A,B,C" gives
							// three items.
							if (gasDotDetailPojo.getName().equals("公称管径")) {
								if (!TextUtils.isEmpty(ex_material.getText()) && !ex_material.getText().toString().equals("钢管") && !ex_material.getText().toString().equals("铁铸管")) {
									String[] strings = getResources().getStringArray(R.array.ae_navigation_footer_portrait);
									showAlertDialog(strings, gasDotDetailPojo, editText);
								} else {
									String[] strings = getResources().getStringArray(R.array.ae_simnavi_port_footer);
									showAlertDialog(strings, gasDotDetailPojo, editText);
								}
							} else {
								String[] strings = gasDotDetailPojo.getArray().split(",");
								showAlertDialog(strings, gasDotDetailPojo, editText);
							}
						}
					});
					break;
			}
			linearLayout.setTag(dotDetailPojo);
			list.addView(linearLayout);
		}
	}

	private String dataForm(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

		return sdf.format(date);
	}

	/**
	 * Shows the strings as a plain list dialog; choosing the item at position which writes
	 * strings[which] into the row's EditText.
	 */
	private void showAlertDialog(final String[] strings,
								 GasDotDetailPojo gasDotDetailPojo, final EditText editText) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setItems(strings, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				editText.setText(strings[which]);
			}
		});
		builder.show();
	}

	/**
	 * Turns editing on or off for the camera icons and for every row. Rows of type 3 or 4 show the
	 * arrow only when state is true, because a null icon removes it. Those rows are kept
	 * non-focusable either way, so a tap reaches their click listener instead of opening a
	 * keyboard.
	 */
	private void edit(boolean state) {
		iv_camera.setFocusable(state);
		iv_camera1.setFocusable(state);
		iv_camera2.setFocusable(state);

		Drawable editIcon = null;
		if (state) {
			editIcon = drawable;
		}

		int childCount = list.getChildCount();
		GasDotDetailPojo gasDotDetailPojo = null;
		for (int i = 0; i < childCount; i++) {
			LinearLayout linearLayout = (LinearLayout) list.getChildAt(i);
			EditText editText = (EditText) linearLayout.getChildAt(2);
			editText.setEnabled(state);
			editText.setFocusable(state);
			editText.setFocusableInTouchMode(state);
			gasDotDetailPojo = (GasDotDetailPojo) linearLayout.getTag();
			if (gasDotDetailPojo.getType() == 3
					|| gasDotDetailPojo.getType() == 4) {
				editText.setCompoundDrawables(null, null, editIcon, null);
				editText.setFocusable(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the topMenuLeftTv id is handled, and it closes the screen.
		switch (v.getId()) {
			case R.id.topMenuLeftTv:
				finish();
				break;
		}
	}

	private void updatePipelineInfo() {

	}

	/**
	 * Sends {"id": pipelineId} through httpApi.pipelineDetail; retrofitFactory.toSubscribe
	 * delivers the reply to the listener wrapped by OnSuccessAndFaultSub.
	 */
	private void pipelineDetail() {
		Map<String, String> map = new HashMap<String, String>();

		map.put("id", pipelineId);

		retrofitFactory.toSubscribe(httpApi.pipelineDetail(map),
				new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {

					@Override
					public void onSuccess(String result) {

						try {
							// The fields sit in the object stored under Config.RESULT in the
							// parsed reply.
							JSONObject parseObject = (JSONObject) JSONObject
									.parse(result);

							JSONObject jsonObject = parseObject
									.getJSONObject(Config.RESULT);

							int childCount = list.getChildCount();
							GasDotDetailPojo dotDetailPojo = null;
							EditText editText;
							LinearLayout linearLayout;
							for (int i = 0; i < childCount; i++) {
								linearLayout = (LinearLayout) list.getChildAt(i);
								 editText = (EditText) linearLayout.getChildAt(2);
								dotDetailPojo = (GasDotDetailPojo) linearLayout
										.getTag();
								// Each row shows the response value under the descriptor's
								// responseDesc, followed by the getCompany() text in grey #C0C0C0;
								// a value "100" with company "mm" renders "100<font
								// color='#C0C0C0'>mm</font>".
								if (whetherGAS) {
									String string = jsonObject.getString(dotDetailPojo.getResponseDesc()) + "<font color='#C0C0C0'>" + dotDetailPojo.getCompany() + "</font>";
									editText.setText(Html.fromHtml(string));
								} else {
									String string = jsonObject.getString(dotDetailPojo.getResponseDesc()) + "<font color='#C0C0C0'>" + dotDetailPojo.getCompany() + "</font>";
									editText.setText(Html.fromHtml(string));
									// The value is translated only in the water branch, and only
									// when requestParam equals responseDesc and the type is 3. The
									// lookup key in HttpDataUtil.submissionMap is the value
									// followed by requestParam, so value "1" with param "pipe"
									// gives "1pipe". A missing key shows an empty string before
									// the suffix.
									if (!dotDetailPojo.getRequestParam().equals(dotDetailPojo.getResponseDesc()) || dotDetailPojo.getType() != 3) {
										continue;
									}
									//需要值翻译
									String replace = jsonObject.getString(dotDetailPojo.getResponseDesc()) + dotDetailPojo.getRequestParam();
									String s = HttpDataUtil.submissionMap.get(replace) == null ? "" : HttpDataUtil.submissionMap.get(replace);
									String s_value = s + "<font color='#C0C0C0'>" + dotDetailPojo.getCompany() + "</font>";

									editText.setText(Html.fromHtml(s_value));
								}
							}
							//图片
							String ambitusPic = jsonObject.getString("ambitusPic");
							String insidePic = jsonObject.getString("insidePic");
							String devicePic = jsonObject.getString("devicePic");

							aroundAdapter.showPic(ambitusPic);
							insideAdapter.showPic(insidePic);
							appearanceAdapter.showPic(devicePic);

						} catch (Exception e) {
							// Any parse or lookup exception is only printed, so rows filled before
							// the failure keep their text and the pictures are not shown.
							e.printStackTrace();
						}
					}

					@Override
					public void onFault(String errorMsg) {
						// Request failures are reported to the user with a long toast.
						showToast(errorMsg);
					}
				}));
	}

	/**
	 * @param showString 信息
	 */
	public void showToast(final String showString) {
		// When called off the main thread, showToast posts the toast through runOnUiThread; on the
		// main thread it shows it directly.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			Toast.makeText(this, showString, Toast.LENGTH_LONG)
					.show();
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(DialogNewPipelineDetailsActivity.this, showString, Toast.LENGTH_LONG)
							.show();
				}
			});
		}
	}

}
