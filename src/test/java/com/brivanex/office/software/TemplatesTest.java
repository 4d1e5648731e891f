/*
 * Robolectric checks of the template tab, a template's download and My downloads, run against the
 * server reached through server(). download() taps the details screen's download button and waits
 * until a new dialog that is not the loading one is the latest. It returns that dialog's texts as
 * the tip. Downloads are checked on three sides: the file on disk, one MyDownloadModel row in
 * LitePal, and the view intent built with the provider authority. The failure test makes server()
 * fail chosen paths, and My downloads reads rows the test saves itself.
 */
package com.brivanex.office.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.office.software.entity.MyDownloadModel;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowDialog;

/** The template tab, a template's download, and My downloads. */
public class TemplatesTest extends AppTestSupport {
    /**
     * Authority expected on the content URIs that the view and share intents carry.
     */
    private static final String PROVIDER = "com.brivanex.office.software.luckProvider";

    private static List<String> dialogTexts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** Taps the download button and returns the tip that follows the loading dialog, which must be gone. */
    private static List<String> download(Activity details) {
        // Kept so the wait below can tell when a new dialog has replaced it.
        Dialog before = ShadowDialog.getLatestDialog();
        details.findViewById(R.id.top_bar_right_image).performClick();
        // The wait ends at the first new dialog that lacks the loading text. The loop after it
        // checks no loading dialog is still showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && !dialogTexts(ShadowDialog.getLatestDialog()).contains("正在下载"));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing() && dialogTexts(dialog).contains("正在下载"));
        }
        return dialogTexts(ShadowDialog.getLatestDialog());
    }

    /** Launches the app and opens the template at this position from the template tab. */
    private static Activity details(int position) {
        Activity main = launch();
        tap(main.findViewById(R.id.recycler_main1), position);
        return open(nextStarted(main));
    }

    @Test
    public void templateTabListsServerTemplatesAndOpensDetails() {
        Activity main = launch();
        RecyclerView list = main.findViewById(R.id.recycler_main1);
        // The three titles the server gives, in its order.
        waitFor(() -> texts(list).equals(List.of("工作周报", "会议纪要", "个人简历")));
        tap(list, 1);
        Activity details = open(nextStarted(main));
        assertEquals("会议纪要", ((TextView) details.findViewById(ViewIds.tv_details)).getText().toString());
        // The cover (60x80) replaces the square placeholder.
        ImageView cover = details.findViewById(ViewIds.photo_view);
        // Taller than wide only after the 60x80 cover arrives.
        waitFor(() -> cover.getDrawable() != null && cover.getDrawable().getIntrinsicHeight() > cover.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void downloadSavesFileAndOneRowThenFindsTheFile() throws Exception {
        Activity details = details(0);
        assertEquals(List.of("下载成功"), download(details));
        // The file goes under public Downloads, in a folder named after the app.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                details.getString(R.string.app_name) + "/weekly-report.txt");
        assertEquals("工作周报\n", Files.readString(file.toPath()));
        List<MyDownloadModel> rows = LitePal.findAll(MyDownloadModel.class);
        assertEquals(1, rows.size());
        MyDownloadModel row = rows.get(0);
        // The size 13B follows from the content "工作周报\n": four characters at 3 bytes each in
        // UTF-8, plus 1 for the newline.
        assertEquals(List.of("工作周报", file.getPath(), "13B"), List.of(row.getTitle(), row.getPath(), row.getSize()));
        // After a download the screen opens the file through the provider.
        Intent view = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(PROVIDER, view.getData().getAuthority());

        // Requests for the file so far. An equal count after the second tap shows that tap found
        // the file on disk and fetched nothing, and the row count stays 1.
        int fetched = server().requestCount("v1/files/weekly-report.txt");
        assertEquals(List.of("下载成功"), download(details));
        assertEquals(1, LitePal.findAll(MyDownloadModel.class).size());
        assertEquals(fetched, server().requestCount("v1/files/weekly-report.txt"));
    }

    @Test
    public void failingAddressOrFileTipsFailureAndSavesNothing() {
        Activity details = details(1);
        // Failing the address request means the file is never asked for.
        server().failPath("v1/down/addr");
        assertEquals(List.of("下载失败"), download(details));
        // Cleared so the address succeeds and the failure comes at the file itself.
        server().clearFailures();
        server().failPath("v1/files/");
        assertEquals(List.of("下载失败"), download(details));
        // Neither failure may leave a file or a row behind.
        assertFalse(new File(App.getInstance().getDownloadPath(), "meeting-minutes.txt").exists());
        assertEquals(0, LitePal.findAll(MyDownloadModel.class).size());
    }

    @Test
    public void myDownloadsListsPrunesSharesAndDeletes() throws Exception {
        File kept = new File(App.getInstance().getDownloadPath(), "resume.txt");
        Files.writeString(kept.toPath(), "个人简历\n");
        // Two saved rows, one whose file exists and one for gone.txt, which is never written.
        for (File file : List.of(kept, new File(kept.getParent(), "gone.txt"))) {
            MyDownloadModel row = new MyDownloadModel();
            row.setTitle(file == kept ? "个人简历" : "会议纪要");
            row.setPath(file.getPath());
            row.setSize("13B");
            row.save();
        }
        Activity main = launch();
        ((QMUITabSegment) main.findViewById(ViewIds.tab_segment)).selectTab(3);
        tap(main.findViewById(ViewIds.recycler_mine), 4);
        Activity downloads = open(nextStarted(main));
        RecyclerView list = downloads.findViewById(ViewIds.recycler_my_download);
        View empty = downloads.findViewById(ViewIds.layout_empty);
        // Only the row with a file on disk is shown, and the other row is deleted from LitePal.
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(List.of("个人简历", "13B"), texts(list));
        assertEquals(1, LitePal.findAll(MyDownloadModel.class).size());
        assertEquals(View.GONE, empty.getVisibility());

        tap(list, 0);
        tap(ShadowDialog.getLatestDialog(), "分享");
        // Sharing goes through a chooser that wraps an ACTION_SEND carrying the file's provider
        // URI.
        Intent chooser = shadowOf(downloads).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(PROVIDER, ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        tap(list, 0);
        tap(ShadowDialog.getLatestDialog(), "删除");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts(ask).contains("确定删除个人简历？"));
        // The file stays until the delete is confirmed.
        assertTrue(kept.exists());
        tap(ask, "确定");
        // Confirming removes the file, the row and the list item together, and shows the empty
        // layout.
        assertFalse(kept.exists());
        assertEquals(0, LitePal.findAll(MyDownloadModel.class).size());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
