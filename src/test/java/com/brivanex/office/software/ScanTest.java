/*
 * Robolectric checks of the scan tab with native graphics, so bitmaps written by jpeg() decode
 * with real sizes. scanTab launches the app and sets the shared field main, which list() and
 * startScan read, so it must run before them. A scan flows from a scan button through ScanActivity
 * (camera or picker) to a next screen chosen by the scan screen's tab, then through export back to
 * the scan tab's list. Files dropped into the scan folder before launch show up as rows, which is
 * how the list, details and delete tests get their data.
 */
package com.brivanex.office.software;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.office.software.activity.*;
import com.brivanex.office.software.adapter.FileListAdapter;
import com.brivanex.office.software.base.BaseActivity;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import me.pqpo.smartcropperlib.view.CropImageView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** Scan tab, scan buttons, capture, crop/rotate/export, type-2 scan, details and delete. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest extends AppTestSupport {
    /**
     * Set by each scanTab call. A second call replaces it with a fresh launch.
     */
    private Activity main;

    private RecyclerView list() {
        return main.findViewById(ViewIds.recycler_main2);
    }

    /**
     * Launches, selects tab 1 and waits until exactly rows rows are laid out. The empty image must
     * be visible exactly when rows is 0.
     */
    private void scanTab(int rows) {
        main = launch();
        ((QMUITabSegment) main.findViewById(ViewIds.tab_segment)).selectTab(1);
        // list() can be null until the tab's page exists, so the null check has to come before the
        // count.
        waitFor(() -> list() != null && list().getChildCount() == rows);
        assertEquals(rows == 0, main.findViewById(ViewIds.iv_main2_empty).getVisibility() == View.VISIBLE);
    }

    /**
     * A blank w by h bitmap written as JPEG at quality 90. The uneven sizes used later (30x10,
     * 40x20) let a decoded width or height show whether a picture was rotated.
     */
    private static File jpeg(String dir, String name, int w, int h) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static String scanDir() {
        return App.getInstance().getScanPath();
    }

    /**
     * The details screen's bar has the id top_bar, while the scan screens use topBar, so callers
     * pass the id.
     */
    private static CharSequence title(Activity a, int id) {
        return ((QMUITopBarLayout) a.findViewById(id)).getTitleView().getText();
    }

    /** Taps scan button 1–3 on the scan tab and opens the ScanActivity it starts. */
    private Activity startScan(int type) {
        // Type 1 to 3 picks a button through index type - 1, so any other type throws
        // ArrayIndexOutOfBoundsException.
        main.findViewById(new int[]{ViewIds.btn_scan_type1, ViewIds.btn_scan_type2, ViewIds.btn_scan_type3}[type - 1]).performClick();
        Intent intent = nextStarted(main);
        // A default of 0 fails the check when the extra is missing.
        assertEquals(type, intent.getIntExtra("type", 0));
        return open(intent);
    }

    /** Picks the picture in the picker the gallery button opens; returns the next screen. */
    private static Activity pick(Activity scan, File picture) {
        // Only checks that the picker was asked for. The test never runs the picker activity.
        scan.findViewById(ViewIds.btn_gallery).performClick();
        assertEquals(PictureSelectorActivity.class.getName(), nextStarted(scan).getComponent().getClassName());
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        // The choice goes straight to the static listener the click above left in
        // PictureSelectionConfig, as the picker would call it.
        PictureSelectionConfig.listener.onResult(List.of(media));
        Intent next = nextStarted(scan);
        // The scan screen must finish once it has handed the path on.
        assertTrue(scan.isFinishing());
        assertEquals(picture.getPath(), next.getStringExtra("path"));
        return open(next);
    }

    private void export(Activity screen) {
        screen.findViewById(ViewIds.btn_export).performClick();
        // Export ends asynchronously, so the toast is only checked once the screen is finishing.
        waitFor(screen::isFinishing);
        assertEquals("导出成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanTabListsScanFolderOrEmptyImage() throws Exception {
        // A first launch with an empty folder, then two files, then a fresh launch that must list
        // both.
        scanTab(0);
        jpeg(scanDir(), "a.jpg", 8, 8);
        jpeg(scanDir(), "b.v2.jpg", 8, 8);
        scanTab(2);
        // Only the last extension is dropped in the list: b.v2.jpg shows as b.v2.
        assertTrue(texts(list()).containsAll(List.of("a", "b.v2")));
    }

    @Test
    public void scanButtonsNeedCameraAndStorage() {
        scanTab(0);
        // Round one grants nothing, round two only the camera. Storage is missing both times, so
        // each tap must ask, and denying every asked permission must give the refusal toast.
        for (String granted : new String[]{null, CAMERA}) {
            if (granted != null) {
                shadowOf(App.getInstance()).grantPermissions(granted);
            }
            main.findViewById(ViewIds.btn_scan_type1).performClick();
            PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
            // One PERMISSION_DENIED per permission asked, whatever that number is.
            int[] answers = new int[asked.requestedPermissions.length];
            Arrays.fill(answers, PERMISSION_DENIED);
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
            assertEquals("未授予相关权限，功能无法启动！", ShadowToast.getTextOfLatestToast());
            // Empties the started queue. Any intent left may have no component, so no screen was
            // opened.
            for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
                assertNull(i.getComponent());
            }
        }
        // The camera grant from round two still holds, so adding storage is enough for a type-2
        // scan to open ScanActivity.
        shadowOf(App.getInstance()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        assertEquals(ScanActivity.class, startScan(2).getClass());
    }

    @Test
    public void pictureReachesNextScreenByType() throws Exception {
        shadowOf(App.getInstance()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        // Registers camera 0 so the scan screen can open a camera to shoot with.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        scanTab(0);
        Activity scan = startScan(1);
        scan.findViewById(ViewIds.btn_take_picture).performClick();
        Intent next = nextStarted(scan);
        // The shot must be saved under the picture folder and handed to the media scanner.
        File shot = new File(next.getStringExtra("path"));
        assertTrue(shot.exists());
        assertEquals(App.getInstance().getPicturePath(), shot.getParent());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(shot.getPath()));
        assertEquals(ScanNext1Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("文档扫描", title(open(next), ViewIds.topBar));

        // tab 2 on the scan screen: the type-2 screen gets the path only and exports the picture as it is
        scan = startScan(1);
        // The picked 30x10 picture then goes to ScanNext2Activity.
        scan.findViewById(ViewIds.tv_scan2).performClick();
        Activity next2 = pick(scan, jpeg(App.getInstance().getPicturePath(), "p.jpg", 30, 10));
        assertEquals(ScanNext2Activity.class, next2.getClass());
        // Only one extra, the path, reaches the type-2 screen.
        assertEquals(1, next2.getIntent().getExtras().size());
        export(next2);
        // After export the scan tab refreshes from one row of nothing to one row, and the empty
        // image hides.
        waitFor(() -> list().getChildCount() == 1);
        assertEquals(View.GONE, main.findViewById(ViewIds.iv_main2_empty).getVisibility());
        File saved = ((FileListAdapter) list().getAdapter()).getItem(0);
        assertEquals(scanDir(), saved.getParent());
        // A width of 30 shows the saved file kept the picked picture's size, without a crop or a
        // turn.
        assertEquals(30, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void rotateThenExportPutsFileOnTopOfScanTab() throws Exception {
        shadowOf(App.getInstance()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        // One file already there, so the tab starts with one row and ends with two.
        jpeg(scanDir(), "old.jpg", 8, 8);
        scanTab(1);
        Activity next1 = pick(startScan(3), jpeg(App.getInstance().getPicturePath(), "p.jpg", 40, 20));
        assertEquals("图片提取", title(next1, ViewIds.topBar));
        CropImageView crop = next1.findViewById(ViewIds.iv_crop);
        // The crop view loads its bitmap asynchronously, so rotate is only tapped once it is
        // there.
        waitFor(() -> crop.getBitmap() != null);
        next1.findViewById(ViewIds.btn_rotate).performClick();
        // A quarter turn swaps the sides: 40x20 becomes 20x40.
        waitFor(() -> crop.getBitmap().getWidth() == 20);
        assertEquals(40, crop.getBitmap().getHeight());
        export(next1);
        waitFor(() -> list().getChildCount() == 2);
        // Position 0 holds the new export, above old.jpg, so the newest file comes first.
        File top = ((FileListAdapter) list().getAdapter()).getItem(0);
        assertEquals(scanDir(), top.getParent());
        // A decoded height of 40 shows the turned bitmap is what was written.
        assertEquals(40, BitmapFactory.decodeFile(top.getPath()).getHeight());
    }

    @Test
    public void rowOffersDetailsAndDelete() throws Exception {
        // The details title and the delete prompt cut the name at its first dot: note.v1.jpg gives
        // note, while the list would show note.v1.
        File file = jpeg(scanDir(), "note.v1.jpg", 8, 8);
        scanTab(1);
        list().getChildAt(0).performClick();
        // A row tap opens an options dialog, and the option is picked by its text.
        tap(ShadowDialog.getLatestDialog(), "查看");
        Activity details = open(nextStarted(main));
        assertEquals("note", title(details, ViewIds.top_bar));

        list().getChildAt(0).performClick();
        tap(ShadowDialog.getLatestDialog(), "删除");
        // Deleting asks first, in a new dialog that names the file.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定删除note？"));
        tap(ShadowDialog.getLatestDialog(), "确定");
        // Confirming removes the row and the file, and the empty image comes back.
        waitFor(() -> list().getChildCount() == 0);
        assertFalse(file.exists());
        assertEquals(View.VISIBLE, main.findViewById(ViewIds.iv_main2_empty).getVisibility());
    }

    @Test
    public void nameWithoutDotIsShownWhole() throws Exception {
        // With no dot the name is never cut: "scan" shows the same in the list, the title and the
        // prompt.
        jpeg(scanDir(), "scan", 8, 8);
        scanTab(1);
        assertTrue(texts(list()).contains("scan"));
        list().getChildAt(0).performClick();
        tap(ShadowDialog.getLatestDialog(), "查看");
        assertEquals("scan", title(open(nextStarted(main)), ViewIds.top_bar));
        list().getChildAt(0).performClick();
        tap(ShadowDialog.getLatestDialog(), "删除");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定删除scan？"));
    }

    @Test
    public void secondLoadingLeavesNoDialogAfterDismiss() throws Exception {
        File file = jpeg(scanDir(), "s.jpg", 8, 8);
        // Opens the details screen directly with the "file" extra, without going through the list.
        BaseActivity details = open(new Intent(App.getInstance(), Main2ItemDetailsActivity.class).putExtra("file", file));
        // Two loading calls before one dismiss: no dialog may be left showing afterwards.
        details.showLoading("1");
        details.showLoading("2");
        details.dismissLoading();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }
}
