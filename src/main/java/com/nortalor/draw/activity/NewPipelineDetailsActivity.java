/*
 * Shows one pipeline record as a read-only form. onCreate reads the "id" extra, builds one row per
 * field descriptor, requests the record through httpApi.pipelineDetail and then locks every row
 * with edit(false). The descriptor list is the gas list from MapUtil when HttpDataUtil
 * locationInfo is 1 and the water list otherwise. Each row keeps its GasDotDetailPojo as its view
 * tag, and the response callback reads that tag to find the JSON key and unit text. Three image
 * adapters receive the photo strings from the same response.
 */
package com.nortalor.draw.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.RelativeLayout;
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
import com.nortalor.draw.pojos.PipelineDetail;
import com.nortalor.draw.util.Config;
import com.nortalor.draw.util.HttpDataUtil;
import com.nortalor.draw.util.MapUtil;
import com.nortalor.draw.weight.MyGridView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管线详情
 */
public class NewPipelineDetailsActivity extends Activity implements View.OnClickListener {
    private RelativeLayout topMenuLeftTv;
    private TextView topMenuMainTv;
    /**
     * Set once in onCreate from locationInfo == 1 and read in onSuccess to pick the gas or water
     * fill path.
     */
    private boolean whetherGAS;
    private LinearLayout list;
    // 根据该id查询管道详情，并显示到信息显示界面
    private String pipelineId;
    private String nodeId;
    private HttpApi httpApi;
    private String deviceId;
    private int isOld;
    /**
     * Points at the row named "管道材质", set while init builds rows; the nominal-diameter picker
     * reads its text to choose an option list.
     */
    private EditText ex_material;

    private RetrofitFactory retrofitFactory;
    private ImageView iv_camera, iv_camera1, iv_camera2;
    private Drawable drawable;

    private MyGridView appearance_grid_view;
    private ImageViewAdapter appearanceAdapter;

    private MyGridView inside_grid_view;
    private ImageViewAdapter insideAdapter;

    private MyGridView around_grid_view;
    private ImageViewAdapter aroundAdapter;

    private PipelineDetail conduitInfoPojo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_pipe_line_details);

        // Uses the same locationInfo test that init uses to pick the descriptor list, so rows and
        // fill path match.
        whetherGAS = HttpDataUtil.getInstance().locationInfo == 1;

        retrofitFactory = RetrofitFactory.getInstance(HttpApi.class);
        httpApi = (HttpApi) retrofitFactory.getHttpApi();

        Bundle bundle = getIntent().getExtras();
        // This id is the only request parameter sent by pipelineDetail.
        pipelineId = bundle.getString("id");

        // findView must run first because init adds rows to list, and edit(false) must run after
        // init because it walks those rows.
        findView();
        init();
        pipelineDetail();

        edit(false);

        topMenuMainTv.setText("管道详情");


        topMenuLeftTv.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
        iv_camera1.setOnClickListener(this);
        iv_camera2.setOnClickListener(this);

        // Each adapter is bound to its own grid; onSuccess later hands it a picture string through
        // showPic.
        appearanceAdapter = new ImageViewAdapter(this, appearance_grid_view);
        insideAdapter = new ImageViewAdapter(this, inside_grid_view);
        aroundAdapter = new ImageViewAdapter(this, around_grid_view);

        appearance_grid_view.setAdapter(appearanceAdapter);
        inside_grid_view.setAdapter(insideAdapter);
        around_grid_view.setAdapter(aroundAdapter);
    }

    private void findView() {
        topMenuLeftTv = (RelativeLayout) findViewById(R.id.topMenuLeftTv);
        topMenuMainTv = (TextView) findViewById(R.id.topMenuMainTv);
        list = (LinearLayout) findViewById(R.id.list);


        iv_camera = findViewById(R.id.iv_camera);
        appearance_grid_view = findViewById(R.id.appearance_grid_view);

        iv_camera1 = findViewById(R.id.iv_camera1);
        inside_grid_view = findViewById(R.id.inside_grid_view);

        iv_camera2 = findViewById(R.id.iv_camera2);
        around_grid_view = findViewById(R.id.around_grid_view);

    }

    /**
     * 以列表形式显示管道信息
     */
    private void init() {
        drawable = ContextCompat.getDrawable(this, R.mipmap.down);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(1, 1, 25, 25);
        Intent intent = getIntent();
        isOld = intent.getIntExtra("isOld", 0);
        deviceId = intent.getStringExtra("deviceId");
        nodeId = intent.getStringExtra("nodeId");
        conduitInfoPojo = (PipelineDetail) intent.getSerializableExtra("conduitInfoPojo");
        // Clearing first means a repeated call rebuilds the rows instead of appending duplicates.
        list.removeAllViews();
        List<GasDotDetailPojo> pipeLineDetails;
        if (HttpDataUtil.getInstance().locationInfo == 1) {
            pipeLineDetails = MapUtil.getGasPipelineUi();
        } else {
            pipeLineDetails = MapUtil.getWaterPipelineUi();
        }

        for (int i = 0, len = pipeLineDetails.size(); i < len; i++) {
            // 获取item信息
            LayoutInflater factory = getLayoutInflater();
            // Inflated with list as parent for layout params but not attached; it is added
            // explicitly after setup. Code elsewhere relies on child 0 being the required marker,
            // child 1 the label and child 2 the EditText.
            final LinearLayout linearLayout = (LinearLayout) factory.inflate(R.layout.item_pipeline_detail, list, false);
            GasDotDetailPojo pipeDetailUi = pipeLineDetails.get(i);
            if (pipeDetailUi.isMust()) {
                linearLayout.getChildAt(0).setVisibility(View.VISIBLE);
            }
            // The tag is the row's descriptor and is read back by the picker listener, edit and
            // onSuccess.
            linearLayout.setTag(pipeDetailUi);
            TextView dotInfo = (TextView) linearLayout.getChildAt(1);
            dotInfo.setText(pipeDetailUi.getName());
            final EditText editText = (EditText) linearLayout.getChildAt(2);
            editText.setHint(pipeDetailUi.getName());

            if (pipeDetailUi.getName().equals("管道材质")) {
                ex_material = editText;
            }
            // Type 1 stays plain text, 2 gets a numeric keyboard, 3 becomes a picker, and 4 gets
            // no setup here but is treated like 3 in edit.
            switch (pipeDetailUi.getType()) {
                case 1:
                    break;
                case 2:
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case 3://下拉框
                    // Without focus the tap reaches the click listener and opens the option dialog
                    // instead of the keyboard.
                    editText.setFocusable(false);
                    editText.setCompoundDrawablePadding(10);
                    editText.setCompoundDrawables(null, null, drawable, null);
                    editText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GasDotDetailPojo gasDotDetailPojo = (GasDotDetailPojo) linearLayout.getTag();
                            // For nominal diameter the list depends on material: empty, "钢管" or
                            // "铁铸管" gives pipediameter, any other text gives pipediameter2.
                            if (gasDotDetailPojo.getName().equals("公称管径")) {
                                if (TextUtils.isEmpty(ex_material.getText()) ||
                                        ex_material.getText().toString().equals("钢管") ||
                                        ex_material.getText().toString().equals("铁铸管")) {
                                    final String[] diameters = getResources().getStringArray(R.array.pipediameter);
                                    showAlertDialog(diameters, gasDotDetailPojo, editText);
                                } else {
                                    final String[] diameters = getResources().getStringArray(R.array.pipediameter2);
                                    showAlertDialog(diameters, gasDotDetailPojo, editText);
                                }

                            } else {
                                // Other pickers take their options from a comma-separated string,
                                // so "A,B,C" yields three choices.
                                String[] split = gasDotDetailPojo.getArray().split(",");
                                showAlertDialog(split, gasDotDetailPojo, editText);
                            }
                        }
                    });
                    break;
                case 4:
                    break;
            }
            linearLayout.setTag(pipeDetailUi);
            list.addView(linearLayout);
        }

    }

    /**
     * Formats a date as eight digits, year then month then day, with the device default locale and
     * time zone.
     */
    private String dataForm(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(date);
    }

    /**
     * Shows the options as a plain list; AlertDialog closes on an item tap, and the chosen string
     * replaces the field text.
     */
    private void showAlertDialog(final String[] strings, final GasDotDetailPojo gasDotDetailPojo, final EditText editText) {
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
     * With b true rows become editable; with b false every field is disabled and picker arrows are
     * removed.
     */
    private void edit(boolean b) {
        iv_camera.setFocusable(b);
        iv_camera1.setFocusable(b);
        iv_camera2.setFocusable(b);
        // The arrow is shown only while editing; null clears the right-hand drawable.
        Drawable down = b ? drawable : null;


        for (int i = 0, len = list.getChildCount(); i < len; i++) {
            LinearLayout linearLayout = (LinearLayout) list.getChildAt(i);
            EditText childAt = (EditText) linearLayout.getChildAt(2);
            childAt.setEnabled(b);
            childAt.setFocusable(b);
            childAt.setFocusableInTouchMode(b);
            GasDotDetailPojo gasDotDetailPojo = (GasDotDetailPojo) linearLayout.getTag();
            if (gasDotDetailPojo.getType() == 3 || gasDotDetailPojo.getType() == 4) {
                childAt.setCompoundDrawables(null, null, down, null);
                // Picker rows stay unfocusable even when b is true so a tap still opens the dialog
                // rather than a keyboard.
                childAt.setFocusable(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back area is handled here, and it closes the screen.
        int id = v.getId();
        if (id == R.id.topMenuLeftTv) {
            finish();
        }
    }

    private void updatePipelineInfo() {

    }

    private void pipelineDetail() {
        // The request body is the single pair "id" mapped to pipelineId.
        Map<String, String> pipelineDetail = new HashMap<>();
        pipelineDetail.put("id", pipelineId);
        retrofitFactory.toSubscribe(httpApi.pipelineDetail(pipelineDetail), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = (JSONObject) JSONObject.parse(result);
                    // All field values are read from the object under Config.RESULT in the
                    // response.
                    JSONObject resultInfo = object.getJSONObject(Config.RESULT);

                    // Rows are matched to JSON keys through each row's tag, so the loop covers
                    // every row init created.
                    for (int i = 0, len = list.getChildCount(); i < len; i++) {
                        LinearLayout linearLayout = (LinearLayout) list.getChildAt(i);
                        EditText edittext = (EditText) linearLayout.getChildAt(2);
                        GasDotDetailPojo gasDotDetailPojo = (GasDotDetailPojo) linearLayout.getTag();

                        if (whetherGAS) {
                            // The value is followed by the unit in a grey span; value "100" with
                            // unit "mm" shows 100 then grey mm.
                            String string = resultInfo.getString(gasDotDetailPojo.getResponseDesc()) + "<font color='#C0C0C0'>" + gasDotDetailPojo.getCompany() + "</font>";
                            edittext.setText(Html.fromHtml(string));
                        } else {
                            String string = resultInfo.getString(gasDotDetailPojo.getResponseDesc()) + "<font color='#C0C0C0'>" + gasDotDetailPojo.getCompany() + "</font>";
                            edittext.setText(Html.fromHtml(string));
                            // Only for rows whose request and response names match is a type-3
                            // value translated through submissionMap.
                            if (gasDotDetailPojo.getRequestParam().equals(gasDotDetailPojo.getResponseDesc())) {
                                if (gasDotDetailPojo.getType() == 3) {
                                    // The lookup key is the raw value joined to the request name;
                                    // value "1" and name "material" give "1material".
                                    String description = resultInfo.getString(gasDotDetailPojo.getResponseDesc()) + gasDotDetailPojo.getRequestParam();
                                    // An unmatched key gives an empty string, so only the grey
                                    // unit is shown.
                                    String s = HttpDataUtil.submissionMap.get(description) == null ? "" : HttpDataUtil.submissionMap.get(description);
                                    String html = s + "<font color='#C0C0C0'>" + gasDotDetailPojo.getCompany() + "</font>";
                                    edittext.setText(Html.fromHtml(html));
                                }
                            }
                        }
                    }
                    // Photo strings are passed on unchanged: ambitusPic to the surrounding grid,
                    // insidePic to the inside grid and devicePic to the appearance grid.
                    String ambitusPic = resultInfo.getString("ambitusPic");
                    String insidePic = resultInfo.getString("insidePic");
                    String devicePic = resultInfo.getString("devicePic");
                    aroundAdapter.showPic(ambitusPic);
                    insideAdapter.showPic(insidePic);
                    appearanceAdapter.showPic(devicePic);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                // The error text from the request layer is shown to the user as-is.
                showToast(errorMsg);
            }
        }));
    }


    public void showToast(String showString) {
        // Toasts are shown from the main thread; when called from another thread the same toast is
        // posted through runOnUiThread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            Toast.makeText(this, showString, Toast.LENGTH_LONG).show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(NewPipelineDetailsActivity.this, showString, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
