/*
 * Shows one offer item passed in the intent: its title, a description with clickable links, and
 * its first image loaded with Picasso. Colors come from the design template number stored in
 * preferences.
 */
package apply2.demo04.slot;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.util.Linkify;
import android.widget.ImageView;
import android.widget.TextView;

import apply2.demo04.DefShopapp;
import apply2.demo04.DocPamphletInfo;
import apply2.demo04.HttpRequest;
import apply2.demo04.R;

import com.squareup.picasso.Picasso;

import fenlelin.RLib.RPreferences;

/**
 * アプリ内（スロットゲーム）でのお得情報詳細画面表示Activity
 */
public class SlotGamePrivilegeDetailActivity extends Activity
{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_slot_game_privilege_detail);

        // お得情報
        DocPamphletInfo pamphletInfo = (DocPamphletInfo)getIntent().getSerializableExtra(getString(R.string.INTENT_EXTRA_KEY_PAMPHLET_INFO));

        // デザインテンプレート設定値取得
        RPreferences preferences = new RPreferences(this, getString(R.string.PRE_NAME), Context.MODE_PRIVATE);
        // Template 1 is used when no number has been saved.
        int nDesignTemplateNo = preferences.GetPreferencesInt(getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

        // 背景色
        findViewById(R.id.root).setBackgroundColor(DefShopapp.GetStringColorThinBackground(this, nDesignTemplateNo));

        // タイトル
        TextView tvTitle = (TextView)findViewById(R.id.title);
        tvTitle.setTextColor(DefShopapp.GetStringColorThinMainText(this, nDesignTemplateNo));
        // The intent must carry the pamphlet info; getSerializableExtra returns null otherwise,
        // and this line would throw.
        tvTitle.setText(pamphletInfo.m_strTitle);

        // 説明文
        TextView tvDescription = (TextView)findViewById(R.id.description);
        tvDescription.setTextColor(DefShopapp.GetStringColorThinMainText(this, nDesignTemplateNo));
        tvDescription.setText(pamphletInfo.m_strText);
        Linkify.addLinks(tvDescription, Linkify.ALL);  // 文字列内のリンクをクリッカブルにする
        // Links are drawn in the body text color instead of the default link color.
        tvDescription.setLinkTextColor(DefShopapp.GetStringColorThinMainText(this, nDesignTemplateNo));

        // お得情報画像
        if (!pamphletInfo.m_aryImage.isEmpty())
        {
            // Only the first image is shown; HttpRequest.GetDownloadImgURL turns its path into the
            // URL Picasso loads.
            String strImageURL = HttpRequest.GetDownloadImgURL(pamphletInfo.m_aryImage.get(0).m_strImageURLPath);
            Picasso.with(this).load(strImageURL).into((ImageView)findViewById(R.id.image));
        }
    }
}
