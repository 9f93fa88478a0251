/*
 * Lets the user type or pick a search keyword, keeps a most-recent-first history list, and sends
 * the chosen keyword on according to openMode. openMode picks the store the history is loaded from
 * (product store for 0 and 1, strategy store for 2, event store for 3). It also picks the
 * keyword's destination: returned as the Keywords result, or used to start a product or content
 * event list. initViews wires the input and tag listeners and then loads the history; in modes 0
 * and 1 it also shows a loading dialog and fetches hot words shown as a second tag list. The
 * history field is the list read from the store, edited in place by the listeners and saved back
 * whole.
 */
package com.sylanex.app.mall.components.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api2.MallApiInstance;
import com.sylanex.app.mall.api2.SearchBusinessSingleton;
import com.sylanex.app.mall.api2.StrategyApiInstance;
import com.sylanex.app.mall.components.BaseActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索关键词页面
 */
public class KeywordSearchActivity extends BaseActivity {
    //打开方式：0、2返回搜索词，1打开商品列表，3打开内容活动列表
    int openMode=0;
    /**
     * Initial text placed in the input box by bindListeners; null leaves the box empty.
     */
    String keyword;

    EditText keywordInput;

    TextView noHistoryText;

    ImageView deleteButton;

    LinearLayout searchWordsLayout;

    TagFlowLayout historyFlow;

    TagFlowLayout searchWordsFlow;

    /**
     * Source of the product history and hot keywords; also the store that saves history when
     * openMode is neither 2 nor 3.
     */
    MallApiInstance searchHistory;

    /**
     * History store used when openMode is 2.
     */
    StrategyApiInstance caseHistory;

    /**
     * History store used when openMode is 3.
     */
    SearchBusinessSingleton eventHistory;

    /**
     * The list object the store returned, kept so the key and tag handlers can reorder it and save
     * it back; null until loaded or first used.
     */
    List<String> history;

    /**
     * Keeps the list and switches between the empty state (placeholder shown, delete button and
     * tags hidden) and the tag list; null and empty lists both give the empty state. A new adapter
     * is built on each call, inflating one tag view per word.
     */
    private void showHistory(List<String> words) {
        history = words;
        if (history == null || history.size() == 0) {
            noHistoryText.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            historyFlow.setVisibility(View.GONE);
        } else {
            noHistoryText.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            historyFlow.setVisibility(View.VISIBLE);
            TagAdapter<String> adapter = new TagAdapter<String>(history) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    TextView tv = (TextView) layoutInflater.inflate(R
                            .layout.item_casesearchhistorytag, null);

                    tv.setText(o);
                    return tv;
                }
            };
            historyFlow.setAdapter(adapter);
        }
    }

    /**
     * Each mode reads its own store; an openMode outside 0 to 3 loads nothing and leaves history
     * as it was.
     */
    private void loadHistory() {
        if (openMode==0 || openMode==1) {
            loadSearchHistory();
        }
        if (openMode==2) {
            loadCaseHistory();
        }
        if (openMode==3) {
            loadEventHistory();
        }
    }

    private void loadCaseHistory() {
        List<String> words = caseHistory.getStrategySearchHistory();
        showHistory(words);
    }

    private void loadEventHistory() {
        List<String> words = eventHistory.getSearchHistory();
        showHistory(words);
    }

    private void loadSearchHistory() {
        List<String> words = searchHistory.getProductSearchHistory();
        showHistory(words);
    }

    /**
     * Only modes 0 and 1 start the hot-word fetch; the other modes never request hot words.
     */
    private void bindListeners() {
        if (openMode==0 || openMode==1) {
            showLoading();
        }
        keywordInput.setText(keyword);
        keywordInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // onKey fires for both press and release of Enter; acting only on ACTION_DOWN
                // handles each press once.
                if (KeyEvent.KEYCODE_ENTER == keyCode
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    String keywords = keywordInput.getText().toString();
                    // An empty input skips the history update but still falls through to the mode
                    // handling below, so modes 0 and 2 return an empty string.
                    if (!TextUtils.isEmpty(keywords)) {
                        if (history == null) history = new ArrayList<String>();
                        // Moves the keyword to the front without duplicating it: history [a, b, c]
                        // with input b becomes [a, c], then [b, a, c]. No size limit is applied.
                        if (history.contains(keywords))
                            history.remove(keywords);
                        history.add(0, keywords);
                        if (openMode == 2) caseHistory.saveStrategySearchHistory(history);
                        else if (openMode == 3) eventHistory.saveSearchHistory(history);
                        else searchHistory.saveProductSearchHistory(history);
                    }

                    // Modes 0 and 2 hand the keyword back under the result key Keywords,
                    // capitalised unlike the keywords launch extra, and close; mode 1 opens the
                    // product list and closes.
                    if (openMode == 0 || openMode == 2) {
                        Intent data = new Intent();
                        data.putExtra("Keywords", keywords);
                        setResult(RESULT_OK, data);
                    } else if (openMode == 1) {
                        ProductListActivity_.intentBuilder(KeywordSearchActivity.this)
                                .setKeywords(keywords)
                                .start();
                    } else {
                        // Mode 3 opens the content event list but keeps this page open; any other
                        // mode does nothing beyond saving. Returning true in both paths consumes
                        // the Enter key.
                        if (openMode == 3) {
                            ContentEventListActivity_.intentBuilder(KeywordSearchActivity.this)
                                    .withKeywords(keywords)
                                    .start();
                        }
                        //其他打开方式不关闭搜索页
                        return true;
                    }
                    finish();
                    return true;
                }
                // Other keys are left to the input field's own handling.
                return false;
            }
        });

        historyFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int i, FlowLayout parent) {
                // Guards against a tap index beyond the current list. The tapped word moves to the
                // front: tapping index 2 of [a, b, c] gives [c, a, b], which is saved to the
                // mode's store.
                if (history != null && history.size() > i) {
                    String keywords = history.get(i);
                    history.remove(keywords);
                    history.add(0, keywords);
                    if (openMode == 2) caseHistory.saveStrategySearchHistory(history);
                    else if (openMode == 3) eventHistory.saveSearchHistory(history);
                    else searchHistory.saveProductSearchHistory(history);

                    // Same dispatch as the Enter handler, except that every path returns false.
                    if (openMode == 0 || openMode == 2) {
                        Intent data = new Intent();
                        data.putExtra("Keywords", keywords);
                        setResult(RESULT_OK, data);
                    } else if (openMode == 1) {
                        ProductListActivity_.intentBuilder(KeywordSearchActivity.this)
                                .setKeywords(keywords)
                                .start();
                    } else {
                        if (openMode == 3) {
                            ContentEventListActivity_.intentBuilder(KeywordSearchActivity.this)
                                    .withKeywords(keywords)
                                    .start();
                        }
                        //其他打开方式不关闭搜索页
                        return false;
                    }
                    finish();
                }
                return false;
            }
        });
    }

    /**
     * Reads the hot keywords from the product store and passes them straight to showSearchWords.
     */
    void loadSearchWords() {
        List<String> words = searchHistory.getHotKeys();
        showSearchWords(words);
    }

    /**
     * Does nothing if the activity has already been destroyed; otherwise closes the dialog from
     * showLoading whatever the outcome. A null or empty list hides the hot-word section.
     */
    void showSearchWords(final List<String> words) {
        if (isDestroyed()) return;
        dismissDialog();
        if (words != null && words.size() > 0) {
            searchWordsLayout.setVisibility(View.VISIBLE);
            TagAdapter<String> adapter = new TagAdapter<String>(words) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    TextView tv = (TextView) layoutInflater.inflate(R
                            .layout.item_casesearchhistorytag, null);

                    tv.setText(o);
                    return tv;
                }
            };
            searchWordsFlow.setAdapter(adapter);
            searchWordsFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int i, FlowLayout parent) {
                    // Hot words leave the history untouched. Mode 0 returns the word as the
                    // Keywords result, every other mode opens the product list with it, and both
                    // then close the page.
                    if (words.size() > i) {
                        String keywords = (String) words.get(i);
                        if (openMode == 0) {
                            Intent data = new Intent();
                            data.putExtra("Keywords", keywords);
                            setResult(RESULT_OK, data);
                        } else {
                            ProductListActivity_.intentBuilder(KeywordSearchActivity.this)
                                    .setKeywords(keywords)
                                    .start();
                        }
                        finish();
                    }
                    return false;
                }
            });
        } else {
            searchWordsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the page name and cache key, then wires the listeners before loadHistory fills the
     * history tags.
     */
    void initViews() {
        pageName = "\u641c\u7d22";
        cacheKey = "KeywordSearchActivity";
        bindListeners();
        loadHistory();
    }

    void closeActivity() {
        finish();
    }

    /**
     * Empties the list in place, writes the empty list to the mode's store and reloads so the
     * empty state shows; modes outside 0 to 3 save nothing.
     */
    void clearHistory() {
        if (history == null) history = new ArrayList<String>();
        history.clear();
        if (openMode == 0 || openMode == 1) {
            searchHistory.saveProductSearchHistory(history);
        }
        if (openMode == 2) {
            caseHistory.saveStrategySearchHistory(history);
        }
        if (openMode == 3) {
            eventHistory.saveSearchHistory(history);
        }
        loadHistory();
    }

    /**
     * Opens the loading dialog, then starts the hot-word fetch; showSearchWords dismisses the
     * dialog when the result is handled.
     */
    void showLoading() {
        showLoadingDialog(true).show();
        loadSearchWords();
    }


}
