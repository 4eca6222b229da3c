/*
 * On click, logs an analytics event with the genre id, then starts ShopCertificationDetailActivity
 * with the genre's name, id and status under GenreAdapter's extra keys. The genre is captured when
 * the row is bound, so the click uses that row's data as of bind time.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.norbeza.zhoumo.data.Genre;
import com.norbeza.zhoumo.shop.ShopCertificationDetailActivity;

import app.common.util.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

public class GenreClickListener implements View.OnClickListener {
    public final GenreAdapter owner;
    public final Genre genre;

    public GenreClickListener(GenreAdapter owner, Genre genre) {
        this.owner = owner;
        this.genre = genre;
    }

    @Override
    public void onClick(View v) {
        Map<String, String> params = new HashMap<>(1);
        // The id goes into analytics as a string but into the intent extra as getGenreId's own
        // type.
        params.put("genre_id", String.valueOf(genre.getGenreId()));
        AnalyticsTracker.trackEvent("shop.certify.item.click", params);

        Intent intent = new Intent(owner.context, ShopCertificationDetailActivity.class);
        intent.putExtra(GenreAdapter.EXTRA_GENRE_NAME, genre.getGenreName());
        intent.putExtra(GenreAdapter.EXTRA_GENRE_ID, genre.getGenreId());
        intent.putExtra(GenreAdapter.EXTRA_STATUS, genre.getStatus());
        owner.context.startActivity(intent);
    }
}
