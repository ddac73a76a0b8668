/*
 * Product card showing an image, a description and a price, which opens its sourceUrl in
 * BrowserActivity when tapped.
 */
package com.ralsadex.rideoapp.widget_view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.rideoapp.R;
import com.ralsadex.rideoapp.activity.BrowserActivity;
import com.ralsadex.rideoapp.utils.ImageDisplay;

import org.json.JSONObject;

public class ObjectDetailTaobaoItemView extends LinearLayout {

    /**
     * 构造函数
     * 
     * @param context
     */
    public ObjectDetailTaobaoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        factory.inflate(R.layout.object_detail_taobao_item_view, this);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Views are looked up on each call. A later call replaces the image, the texts, the tag and
     * the click listener with values from the new object, and missing keys give empty strings.
     */
    public void setData(JSONObject taobaoJsonData) {
        ImageView image = (ImageView)findViewById(R.id.image);
        ImageDisplay.displayImage(taobaoJsonData.optString("image"), image);
        TextView description = (TextView)findViewById(R.id.description);
        description.setText(taobaoJsonData.optString("description"));
        TextView price = (TextView)findViewById(R.id.price);
        // The server's price string is shown unchanged after a currency sign and a space, with no
        // number formatting.
        price.setText("￥ " + taobaoJsonData.optString("price"));
        // The URL is kept as the view's tag and read back in the click handler, which passes it to
        // BrowserActivity under the url extra. A missing sourceUrl passes an empty string.
        setTag(taobaoJsonData.optString("sourceUrl"));
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = (String)v.getTag();
                Intent intent = new Intent(getContext(), BrowserActivity.class);
                intent.putExtra("url", url);
                getContext().startActivity(intent);
            }
        });

    }

}
