/*
 * Shows a PDF described by JSON parameters. The layout is built in code: an optional title, a
 * status line, a scrolling page list and a row of configured buttons. The file is then downloaded
 * through Retrofit into the cache folder, and on success each page is rendered to a bitmap as wide
 * as the screen. Pressing a button ends the activity with RESULT_OK, that button's callback name
 * and the callBackId it was started with.
 */
package com.eslink.NewOutworkCloud;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortalor.entity.PdfPreviewBtnParams;
import com.nortalor.entity.PdfPreviewParams;
import com.nortalor.http.HttpManager;
import com.nortalor.utils.ViewShapeUtil;
import com.obvito.LoadFileApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * PDF 预览: 下载文档, 逐页显示, 底部按钮按参数绘制; 点按钮返回它的 js 回调名 (funcName)
 */
public class FilePreviewActivity extends Activity {
    private static final String TAG = "FilePreviewActivity";
    /**
     * show fills pages with one ImageView per page, while status shows loading, the page count or
     * an error.
     */
    private LinearLayout pages;
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // paramstr is parsed into PdfPreviewParams with fastjson.
        PdfPreviewParams params = JSON.parseObject(getIntent().getStringExtra("paramstr"), PdfPreviewParams.class);
        final String callBackId = getIntent().getStringExtra("callBackId");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The title appears only when titleFlag is the string "1"; its background defaults to
        // #4AB4F8.
        if ("1".equals(params.getTitleFlag())) {
            TextView title = new TextView(this);
            title.setText(params.getTitleName());
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.WHITE);
            title.setTextSize(18);
            title.setPadding(0, dp(12), 0, dp(12));
            title.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(params.getTitleBgCol()) ? "#4AB4F8" : params.getTitleBgCol()));
            root.addView(title);
        }
        status = new TextView(this);
        status.setText("加载中…");
        root.addView(status);
        ScrollView scroll = new ScrollView(this);
        pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(pages);
        // Height 0 with weight 1 gives the scroll area all the space left between the status line
        // and the buttons, which keeps the buttons at the bottom.
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.CENTER);
        if (params.getButtonList() != null) {
            for (final PdfPreviewBtnParams btn : params.getButtonList()) {
                buttons.addView(button(btn, callBackId));
            }
        }
        root.addView(buttons);
        setContentView(root);
        download(params.getPdfUrl());
    }

    /**
     * Converts dp to pixels and truncates, so 4.6 px becomes 4.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Parses a dp string, so "48" becomes dp(48). Null or non-numeric input returns otherwise
     * unchanged, so WRAP_CONTENT is kept as it is rather than converted.
     */
    private int dp(String value, int otherwise) {
        try {
            return dp(Float.parseFloat(value));
        } catch (NumberFormatException | NullPointerException e) {
            return otherwise;
        }
    }

    private Button button(final PdfPreviewBtnParams btn, final String callBackId) {
        Button button = new Button(this);
        button.setText(btn.getBtnName());
        // The border flag, width and colors pass straight to ViewShapeUtil with a 4 dp corner
        // value.
        button.setBackground(ViewShapeUtil.createShape(btn.getBtnBgBoardFlag(), btn.getBtnBgBoardWidth(), dp(4),
                GradientDrawable.RECTANGLE, btn.getBtnBgBoardCol(), btn.getBtnBgCol()));
        if (!TextUtils.isEmpty(btn.getBtnTextCol())) {
            button.setTextColor(Color.parseColor(btn.getBtnTextCol()));
        }
        if (!TextUtils.isEmpty(btn.getBtnTextSize())) {
            // The size string is taken in sp, the default unit of setTextSize.
            button.setTextSize(Float.parseFloat(btn.getBtnTextSize()));
        }
        LinearLayout.LayoutParams size = new LinearLayout.LayoutParams(dp(btn.getBtnWidth(), LinearLayout.LayoutParams.WRAP_CONTENT),
                dp(btn.getBtnHeight(), LinearLayout.LayoutParams.WRAP_CONTENT));
        size.setMargins(dp(8), dp(8), dp(8), dp(8));
        button.setLayoutParams(size);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result identifies both the request, through callBackId, and the button
                // pressed, through its callback name.
                setResult(RESULT_OK, new Intent().putExtra("funcName", btn.getBtnCallBackName()).putExtra("callBackId", callBackId));
                finish();
            }
        });
        return button;
    }

    private void download(String pdfUrl) {
        // A null or unparsable address stops here with an error message and no request.
        HttpUrl url = pdfUrl == null ? null : HttpUrl.parse(pdfUrl);
        if (url == null) {
            status.setText("文档地址错误");
            return;
        }
        String base = url.scheme() + "://" + url.host() + ":" + url.port() + "/";
        HttpManager.shared(base).getAPI(LoadFileApi.class).loadPdfFile(pdfUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Each download overwrites the same preview.pdf in the cache folder.
                File file = new File(getCacheDir(), "preview.pdf");
                // A null body, as Retrofit gives for an unsuccessful response, raises
                // NullPointerException and takes the same failure branch as an I/O error.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException | NullPointerException e) {
                    Log.e(TAG, "download " + e);
                    status.setText("文档下载失败");
                    return;
                }
                show(file);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "download " + t);
                status.setText("文档下载失败");
            }
        });
    }

    private void show(File file) {
        int width = getResources().getDisplayMetrics().widthPixels;
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // The height keeps the page's aspect ratio at screen width, with a minimum of
                    // 1 px. A 612×792 page on a 1080 px screen gives 1080 × 792 / 612 = 1397 px.
                    Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / page.getWidth()), Bitmap.Config.ARGB_8888);
                    // The bitmap is filled white first so that transparent page areas do not show
                    // through.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(this);
                    image.setImageBitmap(bitmap);
                    image.setAdjustViewBounds(true);
                    pages.addView(image);
                }
            }
            status.setText("共 " + renderer.getPageCount() + " 页");
        } catch (IOException | RuntimeException | LinkageError e) {
            // A damaged file or a renderer failure shows an error instead of crashing; pages
            // already added stay visible.
            Log.e(TAG, "show " + e);
            status.setText("文档无法显示");
        }
    }
}
