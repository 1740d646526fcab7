/*
 * Tests the line-drawing map that OpenNativePage drawLine opens, against the host's GIS test data.
 * Each test starts with a GPS fix and the map already open for account A100. The test then taps,
 * types or calls the page bridge and reads the screen dump lines that the host prints. Some tests
 * edit host.backend.gis.data first, which changes what the next query or reopen returns.
 */
package com.nortalor.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.eslink.NewOutworkCloud.HostedAppTest;
import com.eslink.NewOutworkCloud.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

/** The drawing map that OpenNativePage drawLine opens, and its detail screens, on the GIS replacement's network. */
public class DrawMapTest extends HostedAppTest {

    /**
     * The fix is set first, so the location is already known when drawLine opens the map.
     */
    @Before
    public void openMap() {
        host.gps(30.2760, 120.1600);
        host.exec("OpenNativePage", "drawLine", "[{\"accountNo\":\"A100\",\"channelType\":\"1\",\"accountType\":\"2\",\"server\":\"testing\"}]");
    }

    private String screen() {
        // Counting lines before the dump limits the result to this dump, so assertions never match
        // earlier output.
        int before = host.lines.size();
        host.screen();
        return String.join("\n", host.lines.subList(before, host.lines.size()));
    }

    @Test
    public void drawLineDrawsTheNetworkWithLayersAndAnswersWhenClosed() {
        String shown = screen();
        // Expected values come from the test network: the total length label, the map centre at
        // zoom 16, and the first line's four nodes.
        assertTrue(shown, shown.contains("[总长度0.76km]"));
        assertTrue(shown, shown.contains("map: 30.27366,120.16468 zoom 16.0"));
        assertTrue(shown, shown.contains("line #E53935: 30.2745,120.163 30.274,120.1646 30.2735,120.1662 30.2728,120.1675"));
        assertTrue(shown, shown.contains("point 30.2735,120.1662 延安路调压器"));
        assertTrue(shown, shown.contains("point 30.275,120.1655 武林流量计"));
        // Tapping the valve layer twice hides its points, then shows them again.
        host.tap("图层");
        host.tap("阀门");
        assertFalse(screen().contains("延安路阀门1"));
        host.tap("阀门");
        assertTrue(screen().contains("point 30.2745,120.163 延安路阀门1"));
        host.back();
        // Closing the map with back completes the original plugin call with OK.
        assertEquals("result: OpenNativePage drawLine OK OK", host.last("result:"));
    }

    @Test
    public void aWaterAccountGetsTheWaterNetworkLayersAndQuery() {
        // The first map is closed and trade is set to 2, so reopening as W100 loads the water
        // layers, pipelines and line colour.
        host.back();
        host.backend.gis.data.put("trade", "2");
        host.exec("OpenNativePage", "drawLine", "[{\"accountNo\":\"W100\",\"channelType\":\"1\",\"accountType\":\"2\",\"server\":\"production\"}]");
        host.tap("图层");
        String shown = screen();
        assertTrue(shown, shown.contains("[阀井] [水厂] [泵站] [供水站] [水表] [消防栓] [阀门] [水源地]"));
        assertFalse(shown, shown.contains("[凝水缸]"));
        assertTrue(shown, shown.contains("line #1E88E5: 30.2748,120.1668 30.2752,120.168 30.2755,120.1692"));
        host.tap("管线查询");
        host.tap("管线级别");
        host.tap("主干管");
        host.tap("查询");
        assertTrue(screen().contains("[环城北路给水管 GS-W01 DN200 环城北路] [共1条，已显示1条]"));
    }

    @Test
    public void pipelineQueryListsThePipelinesOfTheChosenMaterialAndSize() {
        host.tap("管线查询");
        host.tap("材质");
        host.tap("钢管");
        host.tap("管径");
        host.tap("DN200");
        host.tap("查询");
        String shown = screen();
        assertTrue(shown, shown.contains("[延安路中压燃气管 GX-001 DN200 延安路] [共1条，已显示1条]"));
        assertFalse(shown, shown.contains("GX-002"));
    }

    @Test
    public void pipelineQueryPagesByTen() {
        for (int i = 0; i < 10; i++) {
            // Ten copies of the second pipeline, each with its own id, bring the list to 12
            // entries: the first page shows 10 and the next page adds the last 2.
            JSONObject copy = (JSONObject) host.backend.gis.data.getJSONArray("pipelines").getJSONObject(1).clone();
            copy.put("id", "C" + i);
            host.backend.gis.data.getJSONArray("pipelines").add(copy);
        }
        host.tap("管线查询");
        host.tap("查询");
        assertTrue(screen().contains("[共12条，已显示10条] [下一页]"));
        host.tap("下一页");
        String shown = screen();
        assertTrue(shown, shown.contains("[共12条，已显示12条] [关闭]"));
    }

    @Test
    public void deviceStatisticsCountsEachKindThenListsTheChosenOne() {
        host.tap("设备统计");
        host.tap("设备类型");
        host.tap("节点");
        host.tap("查询");
        String shown = screen();
        // Per-kind counts come first, followed by the list of the chosen kind, whose three nodes
        // match the node count.
        assertTrue(shown, shown.contains("[阀门 1] [凝水缸 1] [调压器 1] [节点 3] [门站 1] [流量计 1] [设备名称 设备编号 地址 班组] "
                + "[延安路三通 管网一班] [延安路弯头 管网一班] "));
        assertTrue(shown, shown.contains("[共3条，已显示3条]"));
        // Tapping a count narrows the list to that kind.
        host.tap("阀门 1");
        shown = screen();
        assertTrue(shown, shown.contains("[延安路阀门1 管网一班] [共1条，已显示1条]"));
    }

    @Test
    public void addNodeAfterTheChosenOnePutsItHalfwayToTheNext() {
        // Adding after the tapped first node places the new point halfway to the next one:
        // (30.2745+30.274)/2 = 30.27425 and (120.163+120.1646)/2 = 120.1638.
        host.tapMap(30.2745, 120.1630);
        host.tap("后加点");
        assertEquals("toast: 后加点成功", host.last("toast:"));
        assertTrue(screen().contains("line #E53935: 30.2745,120.163 30.27425,120.1638 30.274,120.1646"));
    }

    @Test
    public void deletingADeviceNodeAsksToForceItThenRedraws() {
        // The first confirmation is refused because the point is a device and forced deletion is
        // offered. Confirming that redraws the pipeline without the point.
        host.tapMap(30.2728, 120.1640);
        host.tap("删除");
        host.clickDialog("positive");
        assertEquals("dialog: 删除失败 | 该点是凝水缸，确定要强制删除吗 [强制删除] [取消]", host.last("dialog:"));
        host.clickDialog("positive");
        assertTrue(screen().contains("line #FB8C00: 30.274,120.1646 30.2716,120.1636"));
    }

    @Test
    public void aPipelineKeepsTwoNodes() {
        // The first deletion leaves this pipeline with two nodes, so the second deletion is
        // refused with a toast.
        host.tapMap(30.2716, 120.1636);
        host.tap("删除");
        host.clickDialog("positive");
        host.clickDialog("positive");
        host.tapMap(30.2728, 120.1640);
        host.tap("删除");
        host.clickDialog("positive");
        host.clickDialog("positive");
        assertEquals("toast: 管线至少保留两个点", host.last("toast:"));
    }

    @Test
    public void scannedCodeShowsItsDevice() {
        // The camera returns the stub QR image; the scanned device's card is shown and the map
        // zooms to 18 on it.
        host.camera(new File("stubs/device/sample-qr.png"));
        host.tap("扫码");
        String shown = screen();
        assertTrue(shown, shown.contains("[流量计 武林流量计] [编号：GS-100234\\n地址：武林广场东侧] [删除]"));
        assertTrue(shown, shown.contains("map: 30.27500,120.16550 zoom 18.0"));
    }

    @Test
    public void placeSearchMovesTheMapToThePickedPlace() {
        // Picking a suggestion also tells the page, through JavaScript, to leave its search input.
        host.type("搜索地点", "武林");
        host.tap("武林广场");
        assertEquals("page <- javascript:searchBnputBlur()", host.last("page <-"));
        assertTrue(screen().contains("map: 30.27410,120.16370 zoom 17.0"));
    }

    @Test
    public void mapPageBridgeMovesTheMapAndOpensWhatThePageTaps() throws Exception {
        // These bridge calls are made the way the map page makes them; startLocation returns the
        // position just set by setMapPosition.
        host.js("getHeaderParamInfo", "");
        assertEquals("js returned: {\"accountNo\":\"A100\",\"accountType\":\"2\",\"channelType\":\"1\"}", host.last("js returned:"));
        host.js("setMapPosition", "[\"30.274,120.1646\", 18]");
        host.js("startLocation", "");
        assertEquals("js returned: 30.274,120.1646", host.last("js returned:"));
        // A non-single node with continueFlag shows the add-before, add-after and delete actions.
        host.js("markerDetail", "{\"id\":\"N2\",\"deviceType\":\"4\",\"isSingle\":false,\"continueFlag\":true}");
        assertTrue(screen().contains("[节点 延安路三通] [编号：JD-002\\n地址：延安路与体育场路口] [前加点] [后加点] [删除]"));
        host.js("jsPipelineDetailsAndroid", "L2");
        assertTrue(screen().contains("[管线 体育场路低压燃气管] [编号：GX-002\\n地址：体育场路]"));
        // A map click closes the open pipeline card.
        host.js("onMapClick", "");
        assertFalse(screen().contains("体育场路低压燃气管"));
    }

    @Test
    public void deviceDetailShowsItsFormRangeAndBoundDevices() {
        // Tapping the first valve's position opens the detail dialog with its form rows, control
        // areas and bound device.
        host.tapMap(30.2745, 120.1630);
        host.tap("详情");
        assertEquals("screen: DialogDotDetailActivity", host.last("screen:"));
        String shown = screen();
        assertTrue(shown, shown.contains("[设备类型] [阀门] [地址] [延安路1号] [经度] [120.163] [纬度] [30.2745]"));
        assertTrue(shown, shown.contains("[班组] [管网一班]"));
        assertTrue(shown, shown.contains("[阀门材质] [钢阀] [阀门尺寸] [DN200]"));
        assertTrue(shown, shown.contains("[A区] [B区] [延安路调压器 TY-003 延安路36号]"));
        host.tap("关闭");
        // The same valve, opened from the statistics list, shows the full-screen detail instead of
        // the dialog.
        host.tap("设备统计");
        host.tap("查询");
        host.tap("延安路阀门1 管网一班");
        assertEquals("screen: GasDotDetailActivity", host.last("screen:"));
        shown = screen();
        assertTrue(shown, shown.contains("[返回] [设备详情] [设备类型] [阀门]"));
        assertTrue(shown, shown.contains("[绑定设备] [延安路调压器 TY-003 延安路36号]"));
    }

    @Test
    public void aValveWithNoControlRangeShowsNone() {
        // An empty controlArea must show no control ranges, while the valve's other rows still
        // appear.
        host.backend.gis.data.getJSONArray("devices").getJSONObject(0).put("controlArea", "");
        host.tapMap(30.2745, 120.1630);
        host.tap("详情");
        String shown = screen();
        assertTrue(shown, shown.contains("[阀门材质] [钢阀]"));
        assertFalse(shown, shown.contains("aha"));
    }

    @Test
    public void pipelineDetailShowsItsRowsFromTheMapPageAndTheList() throws Exception {
        // The bridge call with a pipeline id opens the card whose detail dialog is checked. The
        // list path then opens the full page, which 返回 closes.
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
        // Tapping the second photo opens the preview at index 1 of two pages, and tapping the
        // first page closes it.
        host.tap("照片2");
        assertEquals("screen: ImagePreviewActivity", host.last("screen:"));
        ViewPager pager = host.currentActivity().findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, ((LinearLayout) host.currentActivity().findViewById(R.id.ll)).getChildCount());
        pager.getChildAt(0).performClick();
        // settle lets the pending close finish before the last closed line is read.
        host.settle();
        assertEquals("closed: ImagePreviewActivity", host.last("closed:"));
    }
}
