// Stand-in for QMUI arch's QMUIActivity (com.qmuiteam:arch is not served here): the screens' AppCompat base.
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

public class QMUIActivity extends AppCompatActivity {
}
