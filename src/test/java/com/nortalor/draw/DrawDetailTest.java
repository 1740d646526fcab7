package com.nortalor.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.eslink.NewOutworkCloud.HostedAppTest;
import com.eslink.NewOutworkCloud.R;

import org.junit.Before;
import org.junit.Test;

/** The drawing map's detail screens: devices, pipelines and their photos. */
public class DrawDetailTest extends HostedAppTest {

    @Before
    public void openMap() {
        host.gps(30.2760, 120.1600);
        host.exec("OpenNativePage", "drawLine", "[{\"accountNo\":\"A100\",\"channelType\":\"1\",\"accountType\":\"2\",\"server\":\"testing\"}]");
    }

    private String screen() {
        int before = host.lines.size();
        host.screen();
        return host.lines.get(before);
    }

    @Test
    public void deviceDetailShowsItsFormRangeAndBoundDevices() {
        host.tapMap(30.2745, 120.1630);
        host.tap("详情");
        assertEquals("screen: DialogDotDetailActivity", host.last("screen:"));
        String shown = screen();
        assertTrue(shown, shown.contains("[设备类型] [阀门] [地址] [延安路1号] [经度] [120.163] [纬度] [30.2745]"));
        assertTrue(shown, shown.contains("[班组] [管网一班]"));
        assertTrue(shown, shown.contains("[阀门材质] [钢阀] [阀门尺寸] [DN200]"));
        assertTrue(shown, shown.contains("[A区] [B区] [延安路调压器 TY-003 延安路36号]"));
        host.tap("关闭");
        host.tap("设备统计");
        host.tap("查询");
        host.tap("延安路阀门1 管网一班");
        assertEquals("screen: GasDotDetailActivity", host.last("screen:"));
        shown = screen();
        assertTrue(shown, shown.contains("[返回] [设备详情] [设备类型] [阀门]"));
        assertTrue(shown, shown.contains("[绑定设备] [延安路调压器 TY-003 延安路36号]"));
    }

    @Test
    public void pipelineDetailShowsItsRowsFromTheMapPageAndTheList() throws Exception {
        host.js("jsPipelineDetailsAndroid", "L1");
        host.tap("详情");
        String shown = screen();
        assertTrue(shown, shown.contains("[设备名称] [延安路中压燃气管] [*] [班组] [管网一班]"));
        assertTrue(shown, shown.contains("[管线起] [延安路1号] [管道止] [延安路58号]"));
        assertTrue(shown, shown.contains("[管道材质] [钢管] [公称管径] [DN200] [长度] [473.9]"));
        host.tap("关闭");
        host.tap("管线查询");
        host.tap("查询");
        host.tap("体育场路低压燃气管 GX-002 PE110 体育场路");
        shown = screen();
        assertTrue(shown, shown.startsWith("screen: [返回] [管道详情]"));
        assertTrue(shown, shown.contains("[压力级别] [低压]"));
        host.tap("返回");
        assertEquals("closed: NewPipelineDetailsActivity", host.last("closed:"));
    }

    @Test
    public void aTappedPhotoOpensThePreviewAtItAndATapClosesIt() {
        host.tapMap(30.2745, 120.1630);
        host.tap("详情");
        host.tap("照片2");
        assertEquals("screen: ImagePreviewActivity", host.last("screen:"));
        ViewPager pager = host.currentActivity().findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, ((LinearLayout) host.currentActivity().findViewById(R.id.ll)).getChildCount());
        pager.getChildAt(0).performClick();
        host.settle();
        assertEquals("closed: ImagePreviewActivity", host.last("closed:"));
    }
}
