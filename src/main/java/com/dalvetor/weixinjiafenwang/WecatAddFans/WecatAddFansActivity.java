/*
 * Runs the fan screen. Two fragments share one container, and tabs switch which one is visible.
 * Each search asks the server for matching fans and, in a separate request, for the added list.
 * Inserting writes every fan still listed in the search fragment into the device contacts as a
 * local raw contact with a name, mobile number and marker email; deleting finds raw contacts by
 * that same marker email and removes them. Both contact jobs run on a worker thread and report
 * back through runOnUiThread.
 */
package com.dalvetor.weixinjiafenwang.WecatAddFans;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weixinjiafenwang.R;
import com.dalvetor.weixinjiafenwang.WecatAddFans.SearchLoading.AVLoadingIndicatorView;
import com.dalvetor.weixinjiafenwang.activitys.Common;
import com.dalvetor.weixinjiafenwang.util.HttpUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.util.ArrayList;

/**
 * 微信加粉：搜索粉丝、把粉丝写入手机通讯录（以便在微信中添加）、删除写入的粉丝，以及被添加的记录
 */
public class WecatAddFansActivity extends Activity implements AddContactsFragment.SearchBtnClickListener,
        View.OnClickListener {
    /** 写入通讯录的粉丝都带这个 email，MainActivity 与删除都按它识别 */
    public static final String CONTACTS_MARK = "微商粉丝数据";
    private static final String SEARCH_URL = "https://api.service.example/app/fans/search/";
    private static final String ADDED_URL = "https://api.service.example/app/fans/added/";

    private AddContactsFragment addContactsFragment;
    private AddedContactsFragment addedContactsFragment;
    /**
     * The latest search result; it is null until the first search reply arrives, and
     * insertContactInterface checks for that.
     */
    private ContactsBean contactsBean;
    private EditText search_edit;
    private TextView tab_add, tab_added;
    private AVLoadingIndicatorView loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wecat_add_fans);
        // The image loader is set up before any fragment is added.
        Common.initImageLoader(this);
        search_edit = (EditText) findViewById(R.id.search_edit);
        tab_add = (TextView) findViewById(R.id.tab_add);
        tab_added = (TextView) findViewById(R.id.tab_added);
        loading = (AVLoadingIndicatorView) findViewById(R.id.search_loading);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_help).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        tab_add.setOnClickListener(this);
        tab_added.setOnClickListener(this);
        tab_add.setSelected(true);

        addContactsFragment = new AddContactsFragment();
        addedContactsFragment = new AddedContactsFragment();
        // Both fragments are added once and the second is hidden, so tab switches only toggle
        // visibility and each fragment keeps its list.
        getFragmentManager().beginTransaction()
                .add(R.id.fans_container, addContactsFragment)
                .add(R.id.fans_container, addedContactsFragment)
                .hide(addedContactsFragment)
                .commit();
        // Runs the add now so the fragments are attached before the first search below hands them
        // data.
        getFragmentManager().executePendingTransactions();

        // Opening the screen searches with an empty keyword and empty times, and loads the added
        // list.
        SearchBtnClick("", "", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_help:
                new WecatAddContactsHelpDialog(this, addContactsFragment).show();
                break;
            case R.id.btn_search:
                // The search button sends only the trimmed keyword, with both times left empty.
                SearchBtnClick(search_edit.getText().toString().trim(), "", "");
                break;
            case R.id.tab_add:
            case R.id.tab_added:
                // One case serves both tabs: the tapped tab's fragment shows, the other hides, and
                // the selected states follow.
                boolean added = v.getId() == R.id.tab_added;
                getFragmentManager().beginTransaction()
                        .show(added ? addedContactsFragment : addContactsFragment)
                        .hide(added ? addContactsFragment : addedContactsFragment)
                        .commit();
                tab_add.setSelected(!added);
                tab_added.setSelected(added);
                break;
            default:
                break;
        }
    }

    /** 按关键词与时间段搜索粉丝，并刷新被添加的记录 */
    @Override
    public void SearchBtnClick(String str, String begintime, String endtime) {
        String uid = Common.getUID(this);
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("keyword", str);
        params.put("begintime", begintime);
        params.put("endtime", endtime);
        // The loading view covers only the search request; the added-list request runs beside it
        // without one.
        loading.setVisibility(View.VISIBLE);
        HttpUtil.get(SEARCH_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                loading.setVisibility(View.GONE);
                // The body is parsed straight into ContactsBean with no status check.
                contactsBean = new Gson().fromJson(new String(bytes), ContactsBean.class);
                addContactsFragment.refreshListData(contactsBean);
                // An empty result still replaces the fragment's list before the toast, so old
                // results disappear.
                if (contactsBean.getSinglContactsBeans().size() == 0) {
                    Toast.makeText(WecatAddFansActivity.this, "没有找到粉丝", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                loading.setVisibility(View.GONE);
                Toast.makeText(WecatAddFansActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });

        RequestParams addedParams = new RequestParams();
        addedParams.put("uid", uid);
        // The two requests are independent. Either may finish first, and one failing does not
        // affect the other.
        HttpUtil.get(ADDED_URL, addedParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                addedContactsFragment.refreshListData(new Gson().fromJson(new String(bytes), ContactsBean.class));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failure is only printed, and the added fragment keeps its previous data.
                throwable.printStackTrace();
            }
        });
    }

    /** 把列表中留下的粉丝写入手机通讯录 */
    @Override
    public void insertContactInterface() {
        // Requires both a returned search and at least one fan still listed in the fragment.
        if (contactsBean == null || addContactsFragment.getListedFans().size() == 0) {
            Toast.makeText(this, "请先搜索粉丝", Toast.LENGTH_SHORT).show();
            return;
        }
        // Read on the main thread; the worker below only reads this list.
        final ArrayList<ContactsBean.SingleContactsBean> fans = addContactsFragment.getListedFans();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // All fans go into one batch for a single applyBatch call, so a failure anywhere
                // reports the whole insert as failed.
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                for (ContactsBean.SingleContactsBean fan : fans) {
                    // back is the index of this fan's raw-contact insert in ops, and the three
                    // data rows refer to it. Each fan adds four ops, so the second fan's back is
                    // 4.
                    int back = ops.size();
                    // A null account type and name make a local contact that is not tied to a sync
                    // account.
                    ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                            .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                            .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                            .build());
                    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, back)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, fan.getName())
                            .build());
                    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, back)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, fan.getMobile())
                            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                            .build());
                    // deleteContactInterface searches for this same email, so the contacts written
                    // here are the ones it removes.
                    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, back)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Email.DATA, CONTACTS_MARK)
                            .build());
                }
                boolean ok;
                try {
                    // Any exception, such as a SecurityException when contacts permission is
                    // missing, counts as failure.
                    getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                    ok = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    ok = false;
                }
                final boolean success = ok;
                // Dialogs and toasts must be shown on the UI thread, so the result is posted back.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            new WecatAddContactsSuccessDialog(WecatAddFansActivity.this).show();
                        } else {
                            Toast.makeText(WecatAddFansActivity.this, "添加失败，请允许读写通讯录", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /** 删除写入通讯录的粉丝（带 CONTACTS_MARK 的联系人） */
    @Override
    public void deleteContactInterface() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                try {
                    ContentResolver resolver = getContentResolver();
                    // Finds every email row equal to the marker and reads only its raw contact id.
                    Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                            new String[]{ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID},
                            ContactsContract.CommonDataKinds.Email.DATA + "=?", new String[]{CONTACTS_MARK}, null);
                    // The ids are collected and the cursor closed before any delete runs.
                    ArrayList<String> ids = new ArrayList<String>();
                    // A null cursor throws here and is caught below, so the toast reports 0.
                    while (cursor.moveToNext()) {
                        ids.add(cursor.getString(0));
                    }
                    cursor.close();
                    for (String id : ids) {
                        // count adds up the rows each delete reports, so three marked contacts
                        // give 3.
                        count += resolver.delete(ContactsContract.RawContacts.CONTENT_URI,
                                ContactsContract.RawContacts._ID + "=?", new String[]{id});
                    }
                } catch (Exception e) {
                    // A failure partway keeps the deletions already counted, and the toast reports
                    // that number.
                    e.printStackTrace();
                }
                final int deleted = count;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WecatAddFansActivity.this, "已删除" + deleted + "个粉丝联系人", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
