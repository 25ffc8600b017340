/*
 * Shows the text passed in the "Text" extra with links made clickable, tints the background from
 * the stored template number, and its button opens the QR code screen while closing this one.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.TextView;

import fenlelin.RLib.RPreferences;

public class Activity_QRCode_Result extends Activity
{
    Activity m_Activity;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_result);
        m_Activity = this;
        Intent intent = getIntent();
        String strText = intent.getStringExtra("Text");
        TextView textView = (TextView) findViewById(R.id.textView);
        textView.setText(strText);
        Linkify.addLinks(textView, Linkify.ALL);

        //テンプレートの色を取得
        RPreferences prefs = new RPreferences(this , getString(R.string.PRE_NAME), Context.MODE_PRIVATE);
        // Falls back to template 1 when no template number has been stored yet.
        int nTemplateNo = prefs.GetPreferencesInt(getString(R.string.PRE_KEY_TEMPLATE_NO), 1);
        findViewById(R.id.Layout_BG).setBackgroundColor(DefShopapp.GetStringColorThinBackground(this, nTemplateNo));

        findViewById(R.id.Button_QRCode).setOnClickListener(view -> {
            Intent intent1 = new Intent();
            intent1.setClass(m_Activity, Shopapp_QRCode.class);
            m_Activity.startActivity(intent1);
            // Finishing here keeps this result screen off the back stack, so Back from the QR
            // screen does not return to an old result.
            m_Activity.finish();
        });
    }
}
