/*
 * Shows an article or game's picture, title, text and link from the Intent extras "imageUrl",
 * "title", "descption" and "url", and shares them as plain text through the system chooser.
 */
package com.dalvetor.weixinjiafenwang.shareAction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.util.showImage;

/** The share page of an article or game: its picture, title and text, shared through the system share sheet. */
public class shareActivity extends Activity {
    private String url;
    private String title;
    private String descption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Read once here and reused by the share button; a missing extra is null.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        descption = getIntent().getStringExtra("descption");
        showImage.show(getIntent().getStringExtra("imageUrl"), (ImageView) findViewById(R.id.share_image), false, true, 0);
        ((TextView) findViewById(R.id.share_title)).setText(title);
        ((TextView) findViewById(R.id.share_desc)).setText(descption);
        ((TextView) findViewById(R.id.share_url)).setText(url);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                // String concatenation turns a missing extra into the word null, e.g. without
                // descption the text reads title, null, url on three lines.
                intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + descption + "\n" + url);
                // createChooser shows the app list every time rather than a remembered default.
                startActivity(Intent.createChooser(intent, "分享到"));
            }
        });
    }
}
