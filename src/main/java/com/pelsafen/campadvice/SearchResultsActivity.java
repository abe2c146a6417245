/*
 * Searches 32 per-language text assets for the query, ignoring case, and lists each matching
 * card's title with a snippet of its first matching line. runSearch rebuilds the results list in
 * place and notifies the adapter, while resultIndexes records which card each row stands for.
 * Tapping a row stores that card index in CampAdviceState as the pending card and closes the
 * activity.
 */
package com.pelsafen.campadvice;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * An activity displaying a list of search results.
 */

public final class SearchResultsActivity extends AppCompatActivity {
    private SimpleAdapter searchAdapter;
    private ArrayList<Map<String, String>> results = new ArrayList<>();
    /**
     * Maps list position to zero-based card index; if only files 3 and 7 match, it holds 0→2 and
     * 1→6.
     */
    private Map<Integer, Integer> resultIndexes = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ListView list = findViewById(R.id.resultList);
        searchAdapter = new SimpleAdapter(this, results, android.R.layout.simple_list_item_2,
                new String[]{ "title", "description" },
                new int[]{ android.R.id.text1, android.R.id.text2 });
        list.setAdapter(searchAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row positions are the keys of resultIndexes, so the stored index is the card the
                // tapped row was built from.
                CampAdviceState.setPendingCard(resultIndexes.get(i));
                finish();
            }
        });

        Intent intent = getIntent();
        runSearch(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Uses the delivered intent directly, because getIntent keeps returning the original one
        // unless setIntent is called.
        runSearch(intent);
        super.onNewIntent(intent);
    }

    private final void runSearch(Intent intent) {
        try {
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                String query = intent.getStringExtra(SearchManager.QUERY);
                // Old results and the pending card are cleared for every search action, even when
                // the query turns out to be empty.
                results.clear();
                resultIndexes.clear();
                CampAdviceState.setPendingCard(null);
                if (query != null && query.length() != 0) {
                    // File i holds the text of card i - 1, so files 1..32 cover card indexes
                    // 0..31.
                    for (int i = 1; i < 33; ++i) {
                        String lang = getString(R.string.lang);
                        AssetManager assets = getAssets();
                        BufferedReader buffered = new BufferedReader(new InputStreamReader(
                                assets.open("html/" + lang + "/" + i + ".txt"), Charsets.UTF_8));
                        while (buffered.ready()) {
                            String descriptionLine = buffered.readLine();
                            // Case-insensitive substring match against a single line of the file.
                            if (StringsKt.contains(descriptionLine, query, true)) {
                                Map<String, String> result = new LinkedHashMap<>();
                                Context context = getApplicationContext();
                                result.put("title", CampAdviceState.getCardTitle(context, i -1));
                                String description;
                                // Longer lines become their first 99 characters plus an ellipsis,
                                // so a 150-character line shows as 100; a line of exactly 100
                                // stays whole.
                                if (descriptionLine.length() > 100) {
                                    description = descriptionLine.substring(0, 99) + "…";
                                } else {
                                    description = descriptionLine;
                                }

                                result.put("description", description);
                                // The key is the row's position before adding, which keeps it
                                // aligned with the list index.
                                resultIndexes.put(results.size(), i - 1);
                                results.add(result);
                                // Only the first matching line per file is used, so each card
                                // appears at most once.
                                break;
                            }
                        }
                        buffered.close();
                    }

                    if (searchAdapter != null){
                        searchAdapter.notifyDataSetChanged();
                    }

                    TextView emptyLabel = findViewById(R.id.emptyLabel);
                    boolean empty = results.isEmpty();
                    if (empty)
                        emptyLabel.setVisibility(View.VISIBLE);
                    else
                        emptyLabel.setVisibility(View.GONE);
                }
            }
        } catch (IOException e) {
            // A missing or unreadable asset surfaces as the original IOException, thrown out of
            // onCreate or onNewIntent.
            throw SearchResultsActivity.<RuntimeException>sneakyThrow(e);
        }
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original checked exception is thrown as is; the method
        // never returns, and its return type only lets the caller write throw.
        throw (T) thrown;
    }
}
