/*
 * Runs the customer settings screen: a notification switch kept in shared preferences, plus four
 * tappable rows that open other screens. onCreate binds the layout and wires the toolbar's up
 * arrow. It also makes the activity the click listener for the rows, reports one analytics screen
 * view, and loads the switch state before attaching the listener that saves changes. It hides the
 * password row when the stored login type is not "default". onClick picks a destination by view
 * id: contact-info editing is started for a result, while the password screen and the two static
 * text pages are started without one. Each static page gets its title and a long HTML body as
 * intent extras. onActivityResult turns a successful contact edit into RESULT_OK for whoever
 * opened settings, and that result is delivered when this screen finishes through back or the up
 * arrow.
 */
package velterel.com.goldbuzz.activities.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rey.material.widget.CheckBox;

import velterel.com.goldbuzz.GoldBuzzApplication;
import velterel.com.goldbuzz.R;
import velterel.com.goldbuzz.activities.common.ChangePasswordActivity;
import velterel.com.goldbuzz.activities.common.StaticTextPageActivity;
import velterel.com.goldbuzz.common.Constants;

/**
 * One activity owns the whole screen. It implements View.OnClickListener so a single onClick can
 * serve the four text rows; the notification switch uses its own anonymous listener instead.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * In the shown code this constant is used once, as the analytics screen name in onCreate, so
     * renaming the class renames the screen in reports. getSimpleName() drops the package, so the
     * value is "SettingsActivity".
     */
    private static final String LOG_TAG = SettingsActivity.class.getSimpleName();

    /**
     * Used only during onCreate to install the toolbar as the support action bar.
     */
    private Toolbar mToolbar;
    /**
     * May be null when no support action bar exists, which is why onCreate checks it before
     * configuring the up arrow.
     */
    private ActionBar mActionBar;

    /**
     * A CheckBox from the com.rey.material widget library, not the platform one. It accepts a
     * CompoundButton.OnCheckedChangeListener, which shows the widget is a CompoundButton subtype.
     * Its checked state mirrors the "isNotificationEnabled" preference.
     */
    private CheckBox mEnableNotifications;
    /**
     * This row and the three below all route to onClick. Their view ids are the switch cases
     * there, so a row whose id is not listed does nothing when tapped.
     */
    private TextView mEditContactInfo;
    private TextView mChangePassword;
    private TextView mTerms;
    private TextView mPrivacyPolicy;

    /**
     * Analytics tracker taken from the application object in onCreate and used there for one
     * screen-view hit; nothing else in this class reads it.
     */
    private Tracker mTracker;

    /**
     * Setup order matters here. The layout is inflated before any lookups, the toolbar is
     * installed before its action bar is read, listeners are attached after the views exist, and
     * the switch gets its saved value before its change listener is attached. Every view lookup
     * assumes the settings layout contains all six ids; a missing id gives null and a
     * NullPointerException at the first use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The framework requires the superclass call; skipping it makes the activity throw when
        // onCreate returns.
        super.onCreate(savedInstanceState);

        // Must come before every findViewById below, because until the content view is set those
        // lookups find nothing and return null.
        setContentView(R.layout.settings);

        // The cast fixes the layout's toolbar as the support-library Toolbar type that
        // setSupportActionBar accepts.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        // The casts here must agree with the widget types declared in the layout XML; a mismatch
        // fails with ClassCastException at this line rather than at compile time.
        mEnableNotifications = (CheckBox) findViewById(R.id.enableNotifications);
        mEditContactInfo = (TextView) findViewById(R.id.editContactInfo);
        mChangePassword = (TextView) findViewById(R.id.changePassword);
        mTerms = (TextView) findViewById(R.id.terms);
        mPrivacyPolicy = (TextView) findViewById(R.id.privacyPolicy);

        // AppCompat only accepts a toolbar as the action bar when the activity's theme supplies no
        // window action bar of its own; otherwise this call throws IllegalStateException.
        setSupportActionBar(mToolbar);
        // Read after setSupportActionBar so the returned bar wraps the toolbar just installed.
        mActionBar = getSupportActionBar();

        if (mActionBar != null) {
            // Shows the up affordance. A tap on it reaches onOptionsItemSelected as
            // android.R.id.home, where it is turned into a back press.
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeButtonEnabled(true);

            // Replaces the default up glyph with the app's own drawable; this has an effect only
            // because the up button was enabled just above.
            mActionBar.setHomeAsUpIndicator(R.drawable.arrow_back);
        }

        // All four rows share this listener, so onClick must tell them apart by view id. The
        // notification switch is left out on purpose, because it reacts to checked-state changes
        // through its own listener further down.
        mEditContactInfo.setOnClickListener(this);
        mChangePassword.setOnClickListener(this);
        mTerms.setOnClickListener(this);
        mPrivacyPolicy.setOnClickListener(this);

        // The cast only works while the manifest names GoldBuzzApplication as the application
        // class; any other application class throws ClassCastException here.
        GoldBuzzApplication application = (GoldBuzzApplication)getApplication();
        mTracker = application.getDefaultTracker();
        // The screen name is set on the tracker before the hit is built and sent, so the view is
        // reported under this name. The tracker keeps the name for later hits it sends until it is
        // changed.
        mTracker.setScreenName(LOG_TAG);
        // One screen-view hit per onCreate, so a recreation such as a rotation reports the screen
        // again.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Reads the saved flag from the private "notifications" file, defaulting to true when the
        // key was never written, so a fresh install shows notifications as on. The state is
        // applied before the listener below is attached, so loading it does not write it straight
        // back.
        mEnableNotifications.setChecked(getSharedPreferences("notifications", Context.MODE_PRIVATE).getBoolean("isNotificationEnabled", true));
        // Each user toggle stores the new state immediately; there is no save button and no undo.
        mEnableNotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Called with the switch's new state; buttonView is not needed because this listener
            // serves a single widget.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Opens the same file name and mode as the read in onCreate; both sides must keep
                // "notifications" and "isNotificationEnabled" in step, or the switch would read
                // one key and write another.
                SharedPreferences sharedPreferences = getSharedPreferences("notifications", Context.MODE_PRIVATE);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background without reporting failure, so a later read in this process sees the
                // new value even before the disk write finishes.
                sharedPreferences.edit().putBoolean("isNotificationEnabled", isChecked).apply();
            }
        });

        // Login details live in a separate private preferences file; this screen only reads the
        // login type from it and never writes it.
        SharedPreferences sharedPreferences = getSharedPreferences("customerLoginDetails", Context.MODE_PRIVATE);
        // A missing key falls back to "default", so a user with no stored login type is treated
        // like a "default" login and keeps the password row.
        String loginType = sharedPreferences.getString("loginType", "default");

        // Social logins have no password to change
        if(!loginType.equals("default")) {
            // GONE rather than INVISIBLE also frees the row's space, so the rows below move up
            // instead of leaving a blank gap. Nothing in this class makes the row visible again;
            // the check runs once per onCreate.
            mChangePassword.setVisibility(View.GONE);
        }
    }

    /**
     * Only the home/up item is handled. It acts like the system back key, which finishes the
     * activity and hands the caller any result set earlier by onActivityResult. The switch ends
     * with break rather than return true, so the superclass result is returned for every item,
     * home included.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // With the default back behaviour this finishes the activity. A RESULT_OK stored
                // earlier by onActivityResult is delivered to the caller at that point.
                onBackPressed();

                break;
        }

        // Reached for every item, including home after the back press, so whatever the superclass
        // returns is the final answer.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches on the id of the tapped row. Each case builds an explicit intent for the target
     * screen and starts it. Only the contact-info case waits for a result, which is why
     * onActivityResult recognises just one request code. A click from a view whose id matches no
     * case does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.editContactInfo:

                // EditContactInfoActivity is not imported, so it resolves within this same
                // customer package.
                Intent intent = new Intent(SettingsActivity.this, EditContactInfoActivity.class);
                // The request code EDIT_PROFILE_REQ must stay equal to the one checked in onActivityResult. If
                // only one side changes, a successful contact-info edit is no longer passed back
                // to whoever opened this screen.
                startActivityForResult(intent, Constants.EDIT_PROFILE_REQ);

                // Without this break, control would fall into the change-password case and open a
                // second screen.
                break;

            case R.id.changePassword:

                // ChangePasswordActivity comes from the common package. The string extra "path"
                // with the value "customerChangePassword" is the only input given to it here, so
                // the key and value must match what that activity reads.
                Intent passwordIntent = new Intent(this, ChangePasswordActivity.class);
                passwordIntent.putExtra("path", "customerChangePassword");
                // Started without a request code, so whether the password change succeeds is never
                // reported back to this screen.
                startActivity(passwordIntent);

                break;

            case R.id.terms:
                // Reuses the shared static-page activity. The page gets its heading from
                // "pageTitle" and its body from "pageContent", and both keys must match what that
                // activity reads.
                Intent termsIntent = new Intent(this, StaticTextPageActivity.class);
                termsIntent.putExtra("pageTitle", "Terms of service");
                // The whole body is one HTML string built only from string literals joined with +.
                // Java therefore folds it into a single compile-time constant, so nothing is
                // concatenated at runtime. That constant is stored in the class file as one UTF-8
                // entry limited to 65535 bytes, and growing the text past that makes the class
                // fail to compile. Section headings sit in separate <ol start="N"> lists holding
                // one item each, so numbering continues across lists broken up by paragraphs.
                // Characters such as quotes and dashes are written as HTML entities, so the
                // receiving page has to interpret HTML for them to show properly.
                String content="<p></p>\n<ol>\n"+
                                "    <li dir=\"ltr\">\n"+
                                    "        <h4 dir=\"ltr\"><span>General</span></h4>\n"+
                                    "    </li>\n"+
                                "</ol>\n"+
                                "<p dir=\"ltr\">"+
                                    "<span>&ldquo;www.shop.example&rdquo;</span>" +
                                    "<span> (hereinafter, the &ldquo;Website&rdquo; &ldquo;App&rdquo; or &ldquo;Mobile Application&rdquo;) is owned and operated by </span>" +
                                    "<span>&nbsp;</span>" +
                                    "<span>Acme Retail Corp, </span>" +
                                    "<span>&nbsp;(&ldquo;Company&rdquo;), a company incorporated under the Companies Act 1956/2013, having its registered office at </span>" +
                                    "<span>&nbsp;</span>" +
                                    "<span>12 example&nbsp;street,&nbsp;</span>" +
                                    "<span>sample district,&nbsp;Hyderabad,</span>" +
                                    "<span>&nbsp;Telangana &ndash;&nbsp;000000.</span>"+
                                "</p>\n"+
                                "<p dir=\"ltr\">" +
                                    "<span><br class=\"kix-line-break\" /></span>" +
                                    "<span>You are advised to read and understand these Terms carefully as moving past the home page, or using any of the services shall be taken to mean that You have read and agreed to all of the policies, which constitute a legally binding agreement between you and the Website/App. These terms are to be read along with the Privacy Policy and any other policies on the Website/App.</span>"+
                                "</p>\n"+
                                "<div dir=\"ltr\">&nbsp;</div>\n"+
                                "<p dir=\"ltr\">"+
                                    "<span>This document is an electronic record published in accordance with the provisions of the Information Technology (Intermediaries guidelines) Rules, 2011 that require publishing the Rules and Regulations, Privacy Policy and Terms of Service for access or usage of the Website/App and being generated by a computer system, it does not require any physical or digital signatures.</span>"+"</p>\n"+
                                "<div dir=\"ltr\">&nbsp;</div>\n"+
                                "<p dir=\"ltr\">"+
                                    "<span>For the purpose of these Terms of Use, along with any amendments to the same, and wherever the context so requires</span>"+
                                "</p>\n"+
                                "<p dir=\"ltr\">"+
                                    "<span> &ldquo;You&rdquo;, &ldquo;Your&rdquo;</span>" +
                                    "<span> or&nbsp;</span>"+
                                    "<span>&ldquo;User&rdquo; </span>"+
                                    "<span>refer to the person visiting, accessing, browsing through and/or using the Website/App at any point in time. </span>"+
                                "</p>\n"+
                                "<p dir=\"ltr\">"+
                                    "<span>&ldquo;Store Owners&rdquo;, &ldquo;Publishers&rdquo;, &ldquo;Jewelers&rdquo;, </span>"+
                                    "<span>shall mean and refer to</span>"+
                                    "<span>those who will post/list details relating to products/services on the platform</span>"+
                                "</p>\n"+
                                "<p dir=\"ltr\">"+
                                    "<span> &ldquo;</span>"+
                                    "<span>We</span>"+
                                    "<span>&rdquo;, &ldquo;</span>"+
                                    "<span>Us</span>"+
                                    "<span>&rdquo;, &ldquo;</span>"+
                                    "<span>Our</span>"+
                                    "<span>&rdquo; shall mean and refer to the Website/App and/or the &nbsp;&nbsp;Company, depending on the context.</span>"+
                                "</p>\n"+
                                "<div dir=\"ltr\">&nbsp;</div>\n"+
                                "<div dir=\"ltr\">&nbsp;</div>\n"+
                                "<p dir=\"ltr\">"+
                                    "<span>The headings of each section in this Agreement are only for the purpose of organising the various provisions under this Agreement in an orderly manner. These headings shall not be used by either party to interpret the provisions contained under them in any manner. Further, the headings have no legal or contractual value.</span>"+
                                "</p>\n"+
                                "<p dir=\"ltr\">"+
                                    "<span>We hold the sole right to modify the Terms of Service without prior permission from You or providing notice to You. The relationship creates on You a duty to periodically check the Terms of Service and stay updated on its requirements. If You continue to use the Website/App or avail any of its services without registration following such change, this is deemed as consent by You to the so amended policies. Your continued use of the Website/App is conditioned upon your compliance with the Terms of Service, including but not limited to compliance with the Terms of Service even after alterations, if any.</span>"+
                                "</p>\n"+
                                "<div dir=\"ltr\">&nbsp;</div>\n"+
                                "<ol start=\"2\">\n"+
                                    "    <li dir=\"ltr\">\n"+
                                        "        <h4 dir=\"ltr\"><span>Services Overview</span></h4>\n"+
                                    "    </li>\n"+
                                "</ol>\n"+
                                "<div dir=\"ltr\">&nbsp;</div>\n"+
                                "<p dir=\"ltr\">"+
                                    "<span>GoldBuzz is a one stop platform for all Your jewelry needs. It is a secure platform which will aid jewelry store owners to increase their</span>"+
                                    "<span> revenues and reputation. The platform allows the Store Owners to display latest jewelry designs and provide insight into critical customer analytics.&nbsp;</span>"+
                                    "<span>The platform</span>"+
                                    "<span> provides Users with convenient way to shop for latest jewelry design and discover jewelry stores in the surrounding location(s). </span>"+
                                "</p>\n"+
                                "<p dir=\"ltr\">"+
                                    "<span>To make the best of the services provided on the Website/App the Store owner are required to register via the </span>"+
                                    "<span>app</span>" +
                                    "<span>&nbsp;or the Website. The Store owners can upload photos of jewelry designs.</span>"+
                                "</p>\n"+
                                "<div dir=\"ltr\">&nbsp;</div>\n"+
                                "<p dir=\"ltr\">"+
                                    "<span>The Users</span>"+
                                    "<span> will be able to view the pictures only via the App.&nbsp;</span>"+
                                    "<span>They</span>"+
                                    "<span> can like the photos, but shall not be able to save them</span>"+
                                    "<span>. The Users</span>"+
                                    "<span>&nbsp;can reserve particular items from the App and schedule an appointment with the store to have a look at the same. User&nbsp;information shall be forwarded to the store owner including the User&rsquo;s phone number once the User agrees for the same.</span>"+
                                "</p>\n"+
                                "<div dir=\"ltr\">&nbsp;</div>\n"+
                                "<ol start=\"3\">\n"+
                                "    <li dir=\"ltr\">\n"+
                                "        <h4 dir=\"ltr\"><span>Registration</span></h4>\n"+
                                "    </li>\n"+
                                "</ol>\n"+
                                "<p dir=\"ltr\">"+
                                    "<span>To use the services provided on the Website/App, it is compulsory to create an account and register yourself on the Website/App. To create an account, you need to choose a username and password. You also have the option of linking your social media accounts, such as Your Facebook or Google Plus account with the GoldBuzz account, to create your account. You must keep your account and registration details current and correct for communications related to your purchases from the Website/App. We also</span>"+
                                    "<span>&nbsp;provide premium registration and free registration for jewelry stores. For premium store&nbsp;</span>"+
                                    "<span>owners We</span>"+
                                    "<span>&nbsp;shall provide additional analytics information collected from customers.</span>"+
                                "</p>\n"+
                                "<p dir=\"ltr\">"+
                                    "<span>At the time of registration, the Company shall collect the following personally identifiable information from the Users - name - including first and last name, contact number/s, location, gender, and age</span>"+
                                    "<span>.</span>"+
                                    "<span> The following information shall be collected from the Store Owners &ndash; Contact number/s and address.</span>"+
                                    "<span>&nbsp;If you choose to link your social media account with your account, we collect basic information about you from those social media platforms, such as: name, age, gender, location and e-mail address. Information collected about you is subject to the Privacy Policy of the Company, which may be read as part and parcel of these Terms of Use.</span>"+
                                "</p>\n"+
                                "<p dir=\"ltr\">"+
                                    "<span>You are solely responsible for protecting the confidentiality of your username and password and any activity under the account will be deemed to have been done by you. In the event you provide us with false/inaccurate details or the Company has a reasonable ground to believe that false and inaccurate information has been furnished, we hold the right to permanently suspend your account.</span>"+
                                "</p>\n"+
                                "<div dir=\"ltr\">&nbsp;</div>\n"+
                                "<ol start=\"4\">\n"+
                                "    <li dir=\"ltr\">\n"+
                                "        <h4 dir=\"ltr\"><span>Eligibility</span></h4>\n"+
                                "    </li>\n"+
                                "</ol>\n"+
                                "<p dir=\"ltr\">"+
                                    "<span>Services on the Site would be available to geographies across India. Persons who are &ldquo;incompetent to contract&rdquo; within the meaning of the Indian Contract Act, 1872 including minors, un-discharged insolvents etc. are not eligible to use the Site.</span>"+
                                "</p>\n"+
                                "<p dir=\"ltr\">"+
                                    "<span><br class=\"kix-line-break\" /></span>" +
                                    "<span>However, if you are a minor, i.e. under the age of 18 years and over the age of 13 years, you may use the Site under the supervision of a parent or legal guardian who agrees to be bound by these Terms of Use. We reserve the right to terminate&nbsp;or refuse your registration, or refuse to permit access to the Site, if it is discovered or brought to its notice that you are a minor. </span>"+
                                "</p>\n"+
                                "<div dir=\"ltr\">&nbsp;</div>\n"+
                                "<ol start=\"5\">\n"+
                                "    <li dir=\"ltr\">\n"+
                                "        <h4 dir=\"ltr\"><span>Security</span></h4>\n"+
                                "    </li>\n"+
                                "</ol>\n"+
                                "<p dir=\"ltr\">"+
                                    "<span>Transactions on the Website/App are secure and protected. Any information entered by the User when transacting on the Website is encrypted to protect the User against unintentional disclosure to third parties. The User&rsquo;s credit and debit card information is not received, stored by or retained by the Company/App/Website in any manner. This information is supplied by the User directly to the relevant payment gateway which is authorized to handle the information provided, and is compliant with the regulations and requirements of various banks and institutions and payment franchisees that it is associated with.</span>"+
                                "</p>\n"+
                                "<ol start=\"6\">\n"+
                                "    <li dir=\"ltr\">\n"+
                                "        <h4 dir=\"ltr\"><span>DISCLAIMER FOR USERS AND STORE </span><span>OWNERS</span></h4>\n"+
                                "    </li>\n"+
                                "</ol>\n"+
                                "<div dir=\"ltr\">&nbsp;</div>\n"+
                                "<ol>\n"+
                                "    <li dir=\"ltr\">\n"+
                                "        <p dir=\"ltr\"><span>The Website/App/Company shall not be held liable for the Quality of the jewelry (gold, diamonds, etc)&nbsp; sold by the Store Owners </span></p>\n"+
                                "    </li>\n"+
                                "    <li dir=\"ltr\">\n"+
                                "        <p dir=\"ltr\"><span>The Website/App/Company shall not be held liable for the conduct or acts of the Store Owners (cheating, fraud, negligence, etc)</span></p>\n"+
                                "    </li>\n"+
                                "    <li dir=\"ltr\">\n"+
                                "        <p dir=\"ltr\"><span>The Store Owner(s) are required to act cordially with the Users and shall not harass them by repeatedly contacted them through various medium.</span></p>\n"+
                                "    </li>\n"+
                                "    <li dir=\"ltr\">\n"+
                                "        <p dir=\"ltr\"><span>The Store Owner(s) shall not use the User&rsquo;s number for any other purpose other than for purchase of jewelry.</span></p>\n"+
                                "    </li>\n"+
                                "</ol>\n"+
                                "<div dir=\"ltr\">&nbsp;</div>\n"+
                                "<div dir=\"ltr\">&nbsp;</div>\n"+
                                "<div dir=\"ltr\">&nbsp;</div>\n"+
                                "<ol start=\"7\">\n"+
                                "    <li dir=\"ltr\">\n"+
                                "        <h4 dir=\"ltr\"><span>License and Access</span></h4>\n"+
                                "    </li>\n"+
                                "</ol>\n"+
                                "<div dir=\"ltr\">&nbsp;</div>\n"+
                                "<p dir=\"ltr\">"+
                                    "<span>The Company grants you a limited sub-license to access and make personal use of the Site, but not to download (other than page caching) or modify it, or any portion of it, except with express written consent of the Company. Such limited sub- license does not include/permit any resale or commercial use of the Site or its contents; any collection and use of any product listings, descriptions, or prices; any derivative use of the Site or its contents; any downloading or copying of information for the benefit of another merchant; or any use of data mining, robots, or similar data gathering and extraction tools. Any portion of the Site may not be reproduced, duplicated, copied, sold, resold, visited, or otherwise exploited for any commercial purpose without express written consent of the Company. You may not frame or utilize framing techniques to enclose any trademark, logo, or other proprietary information (including images, text, page layout, or form) of the Website/App or of the Company and/or its affiliates without the express written consent of the Company. You may not use any meta tags or any other &ldquo;hidden text&rdquo; utilizing the Company&rsquo;s name or trademarks without the express written consent of the Company. &nbsp;You shall not attempt to gain unauthorized access to any portion or feature of&nbsp;the Site, or any other systems or networks connected to the Site or to any server, computer, network, or to any of the services offered on or through&nbsp;the Site, by hacking, &lsquo;password mining&rsquo; or any other illegitimate means.</span>"+
                                "</p>\n"+
                                "<p dir=\"ltr\">"+
                                    "<span><br class=\"kix-line-break\" /></span>" +
                                    "<span>You hereby agree and undertake not to host, display, upload, modify, publish, transmit, update or share&nbsp;any information which:</span>"+
                                "</p>\n"+
                                "<ol>\n"+
                                    "    <li dir=\"ltr\">\n"+
                                        "        <p dir=\"ltr\">"+
                                            "<span>belongs to another person and to which you do not have any right;</span>"+
                                        "</p>\n"+
                                    "    </li>\n"+
                                    "    <li dir=\"ltr\">\n"+
                                        "        <p dir=\"ltr\">"+
                                            "<span>is grossly harmful, harassing, blasphemous, defamatory, obscene,&nbsp;pornographic, pedophilic, libelous, invasive of another&rsquo;s privacy, hateful, or&nbsp;racially, ethnically objectionable, disparaging, relating or encouraging money&nbsp;laundering or gambling, or otherwise unlawful in any manner whatever; </span>"+
                                        "</p>\n"+
                                    "    </li>\n"+
                                    "    <li dir=\"ltr\">\n"+
                                        "        <p dir=\"ltr\">"+
                                            "<span>harms minors in any way;</span>"+
                                        "</p>\n"+
                                    "    </li>\n"+
                                    "    <li dir=\"ltr\">\n"+
                                        "        <p dir=\"ltr\">"+
                                            "<span>infringes any patent, trademark, copyright or other proprietary/intellectual property rights;</span>"+
                                        "</p>\n"+
                                    "    </li>\n"+
                                    "    <li dir=\"ltr\">\n"+
                                        "        <p dir=\"ltr\">"+
                                            "<span>violates any law for the time being in force;</span>"+
                                        "</p>\n"+
                                    "    </li>\n"+
                                    "    <li dir=\"ltr\">\n"+
                                        "        <p dir=\"ltr\">"+
                                            "<span>deceives or misleads the addressee about the origin of such messages communicates any information which is grossly offensive or menacing in nature; </span>"+
                                        "</p>\n"+
                                    "    </li>\n"+
                                    "    <li dir=\"ltr\">\n"+
                                        "        <p dir=\"ltr\">"+
                                            "<span>impersonates another person;</span>"+
                                        "</p>\n"+
                                    "    </li>\n"+
                                    "    <li dir=\"ltr\">\n"+
                                        "        <p dir=\"ltr\">"+
                                            "<span>contains software viruses or any other computer code, files or programs&nbsp;designed to interrupt, destroy or limit the functionality of any computer resource; </span>"+
                                        "</p>\n"+
                                    "    </li>\n"+
                                    "    <li dir=\"ltr\">\n"+
                                        "        <p dir=\"ltr\">"+
                                            "<span>threatens the unity, integrity, defense, security or sovereignty of India,&nbsp;friendly relations with foreign states, or public order or causes incitement to the commission of any cognizable offence or prevents investigation of any offence or&nbsp;is insulting any other nation; or </span>"+
                                        "</p>\n"+
                                    "    </li>\n"+
                                    "    <li dir=\"ltr\">\n"+
                                        "        <p dir=\"ltr\">"+
                                            "<span>is misleading or known to be false in any way.</span>"+
                                        "</p>\n"+
                                    "    </li>\n"+
                                "</ol>\n"+
                                "<div dir=\"ltr\">&nbsp;</div>\n"+
                                "<ol start=\"8\">\n"+
                                    "    <li dir=\"ltr\">\n"+
                                        "        <h4 dir=\"ltr\"><span>Communications</span></h4>\n"+
                                    "    </li>\n"+
                                "</ol>\n"+
                                "<div dir=\"ltr\">&nbsp;</div>\n"+
                                "<p dir=\"ltr\">"+
                                    "<span>By using this Website/App, it is deemed that you have consented to receiving calls, autodialed and/or pre-recorded message calls, e-mails, from Us at any time with the use of the telephone number and e-mail address that has been provided by you for the use of this Website/App which are subject to the Privacy Policy. The user agrees to receive promotional communication and newsletters from the Company and its partners. </span>"+
                                "</p>\n"+
                                "<div dir=\"ltr\">&nbsp;</div>\n"+
                                "<p dir=\"ltr\">"+
                                    "<span>This includes contacting you through information received through other parties. &nbsp;The use of this Website/App is also your consent to receive SMS from Us at any time we deem fit. &nbsp;This consent to be contacted is for purposes that include and are not limited to clarification calls and marketing and promotional calls. The user can opt out from such communication and/or newsletters either by unsubscribing on the Website/App itself, or by contacting the customer services team and placing a request for unsubscribing by sending an email to ___________.</span>"+
                                "</p>\n"+
                                "<div dir=\"ltr\">&nbsp;</div>\n"+
                                "<p dir=\"ltr\">"+
                                    "<span>You may also be contacted by Service Providers with whom we have entered into a contract in furtherance of our rights, duties and obligations under this document and all other policies followed by Us. Such contact will be made only in pursuance of such objectives, and no other calls will be made. </span>"+
                                "</p>\n"+
                                "<p dir=\"ltr\">"+
                                    "<span>The sharing of the information provided by you will be governed by the Privacy Policy and We will not give out such contact information of yours to third parties not connected with the Website/App. </span>"+
                                "</p>\n"+
                                "<ol start=\"9\">\n"+
                                    "    <li dir=\"ltr\">\n        <h4 dir=\"ltr\"><span>Payment</span></h4>\n    </li>\n"+
                                "</ol>\n"+
                                "<p dir=\"ltr\">"+
                                    "<span>The following payment options are available on the platform: </span>"+
                                "</p>\n"+
                                "<ol>\n"+
                                    "    <li dir=\"ltr\">\n"+
                                        "        <p dir=\"ltr\">" +
                                            "<span>Domestic and international credit cards issued by banks and financial institutions that are part of the Visa, Master Card &amp; Amex Card networks;</span>"+
                                            "</p>\n"+
                                        "    </li>\n"+
                                        "    <li dir=\"ltr\">\n"+
                                        "        <p dir=\"ltr\">"+
                                            "<span>Visa &amp; Master Card Debit cards;</span>"+
                                            "</p>\n"+
                                            "    </li>\n"+
                                            "    <li dir=\"ltr\">\n"+
                                        "        <p dir=\"ltr\">"+
                                            "<span> Netbanking/Direct Debit payments from select banks in India. A list of available options will be made available at the time of &lsquo;checkout&rsquo;.</span>"+
                                        "</p>\n"+
                                    "    </li>\n"+
                                "</ol>\n"+
                                "<p dir=\"ltr\">"+
                                    "<span>As prescribed by the financial institutions issuing the credit or debit cards affiliated with Visa / Master Card / Amex, the User will be required to submit his/her 16-digit card number, card expiry date and 3-digit CVV number (usually on the reverse of the card) while making an online transaction. The User must also have enrolled his/her card with VBV (Verified by Visa), MSC (MasterCard Secure Code) or any other applicable provider in order to complete the transaction. The User is hereby expressly made aware that his/her card statements will reflect that a payment has been made in favour of the Company.</span>"+
                                "</p>\n"+
                                "<p dir=\"ltr\">"+
                                    "<span> The User is further aware that in case of third party statements, including bank and credit card statements, the merchant name may appear in an abbreviated format, and the Company has no control over the same. To successfully subscribe on the Website/App, the User is required to complete the transaction by making the payment for the services opted for. </span>"+
                                "</p>\n"+
                                "<ol start=\"10\">\n"+
                                "    <li dir=\"ltr\">\n"+
                                "        <h4 dir=\"ltr\"><span>Obligations for users/store owners</span></h4>\n"+
                                "    </li>\n"+
                                "</ol>\n"+
                                "<p dir=\"ltr\">"+
                                    "<span>You are a restricted user of this Website/App. </span>"+
                                "</p>\n"+
                                "<ol>\n"+
                                    "    <li dir=\"ltr\">\n"+
                                        "        <p dir=\"ltr\">"+
                                            "<span>You are bound not to cut, copy, distribute, modify, recreate, reverse engineer, distribute, disseminate, post, publish or create derivative works from, transfer, or sell any information or software obtained from the Website/App. With our prior permission limited use may be allowed. For the removal of doubt, it is clarified that unlimited or wholesale reproduction, copying of the content for commercial or non-commercial purposes and unwarranted modification of data and information within the content of the Website/App is not permitted.</span>"+
                                            "</p>\n"+
                                        "    </li>\n"+
                                        "    <li dir=\"ltr\">\n"+
                                        "        <p dir=\"ltr\">"+
                                            "<span>You agree not to access (or attempt to access) the Website/App and/or the materials or Services by any means other than through the interface that is provided by the Website/App. The use of deep-link, robot, spider or other automatic device, program, algorithm or methodology, or any similar or equivalent manual process, to access, acquire, copy or monitor any portion of the Website/App or Content, or in any way reproduce or circumvent the navigational structure or presentation of the Website/App, materials or any Content, to obtain or attempt to obtain any materials, documents or information through any means not specifically made available through the Website/App. You acknowledge and agree that by accessing or using the Website/App or Services, You may be exposed to content from other users that You may consider offensive, indecent or otherwise objectionable. We disclaim all liabilities arising in relation to such offensive content on the Website/App. Further, You may report such offensive content.</span>"+
                                            "</p>\n"+
                                        "    </li>\n"+
                                        "    <li dir=\"ltr\">\n"+
                                        "        <p dir=\"ltr\"><span>In places where this Website/App allows you to post or upload data/information, You undertake to ensure that such material is not offensive and in accordance with applicable laws. Further, You undertake not to: </span></p>\n"+
                                        "    </li>\n"+
                                    "</ol>"+
                                    "<ol>\n"+
                                    "<li dir=\"ltr\">\n"+
                                    "    <p dir=\"ltr\"><span>Abuse, harass, threaten, defame, disillusion, erode, abrogate, demean or otherwise violate the legal rights of others;</span></p>\n"+
                                    "</li>\n"+
                                    "<li dir=\"ltr\">\n"+
                                    "    <p dir=\"ltr\"><span>Engage in any activity that interferes with or disrupts access to the Website/App or the Services (or the servers and networks which are connected to the Website/App);</span></p>\n"+
                                    "</li>\n"+
                                    "<li dir=\"ltr\">\n"+
                                        "    <p dir=\"ltr\">"+
                                            "<span>Impersonate any person or entity, or falsely state or otherwise misrepresent Your affiliation with a person or entity;</span>"+
                                        "</p>\n"+
                                    "</li>\n"+
                                    "<li dir=\"ltr\">\n"+
                                        "    <p dir=\"ltr\">"+
                                            "<span>Publish, post, disseminate, any information which is grossly harmful, harassing, blasphemous, defamatory, obscene,&nbsp;pornographic, pedophilic, libelous, invasive of another's privacy, hateful, or racially, ethnically objectionable, disparaging, relating or encouraging money laundering or gambling, or otherwise unlawful in any manner whatever; or unlawfully threatening or unlawfully harassing including but not limited to \"indecent representation of women\" within the meaning of the Indecent Representation of Women (Prohibition) Act, 1986;</span>"+
                                        "</p>\n"+
                                    "</li>\n"+
                                    "<li dir=\"ltr\">\n"+
                                        "    <p dir=\"ltr\">"+
                                            "<span>Post any file that infringes the copyright, patent or trademark of other legal entities; </span>"+
                                        "</p>\n"+
                                    "</li>\n"+
                                    "<li dir=\"ltr\">\n"+
                                        "    <p dir=\"ltr\"><span>Upload or distribute files that contain viruses, corrupted files, or any other similar software or programs that may damage the operation of the Website/App or another's computer;</span></p>\n"+
                                    "</li>\n"+
                                    "<li dir=\"ltr\">\n"+
                                        "    <p dir=\"ltr\">"+
                                            "<span>Download any file posted by another user that you know, or reasonably should know, cannot be legally distributed in such manner;</span>"+
                                        "</p>\n"+
                                    "</li>\n"+
                                    "<li dir=\"ltr\">\n"+
                                        "    <p dir=\"ltr\"><span>Probe, scan or test the vulnerability of the Website/App or any network connected to the Website/App, nor breach the security or authentication measures on the Website/App or any network connected to the Website/App. You may not reverse look-up, trace or seek to trace any information on any other user, of or visitor to, the Website/App, or any other customer of the Website/App, including any Website/App Account not owned by You, to its source, or exploit the Website/App or Service or information made available or offered by or through the Website/App, in any way whether or not the purpose is to reveal any information, including but not limited to personal identification information, other than Your own information, as provided for by the Website/App;</span></p>\n"+
                                    "</li>\n"+
                                    "<li dir=\"ltr\">\n"+
                                        "    <p dir=\"ltr\"><span>Disrupt or interfere with the security of, or otherwise cause harm to, the Website/App, system resources, accounts, passwords, servers or networks connected to or accessible through the Website/App or any affiliated or linked sites;</span></p>\n"+
                                    "</li>\n"+
                                    "<li dir=\"ltr\">\n"+
                                        "    <p dir=\"ltr\"><span>Collect or store data about other users in connection with the prohibited conduct and activities set forth in this Section;</span></p>\n"+
                                    "</li>\n"+
                                    "<li dir=\"ltr\">\n"+
                                        "    <p dir=\"ltr\">"+
                                            "<span>Use the Website/App or any material or Content for any purpose that is unlawful or prohibited by these Terms of Service, or to solicit the performance of any illegal activity or other activity which infringes the rights of this Website/App or other third parties;</span>"+
                                        "</p>\n"+
                                    "</li>\n"+
                                    "<li dir=\"ltr\">\n"+
                                        "    <p dir=\"ltr\"><span>Violate any code of conduct or other guidelines, which may be applicable for or to any particular Service;</span></p>\n"+
                                        "</li>\n"+
                                        "<li dir=\"ltr\">\n"+
                                            "    <p dir=\"ltr\"><span>Violate any applicable laws or regulations for the time being in force within or outside India;</span></p>\n"+
                                        "</li>\n"+
                                        "<li dir=\"ltr\">\n"+
                                            "    <p dir=\"ltr\"><span>Violate the Terms of Service including but not limited to any applicable Additional Terms of the Website/App contained herein or elsewhere;</span></p>\n"+
                                        "</li>\n"+
                                        "<li dir=\"ltr\">\n"+
                                            "    <p dir=\"ltr\"><span>Violate any code of conduct or other guidelines, which may be applicable for or to any particular Service; </span></p>\n"+
                                        "</li>\n"+
                                        "<li dir=\"ltr\">\n"+
                                            "    <p dir=\"ltr\"><span>Threaten the unity, integrity, defense, security or sovereignty of India, friendly relations with foreign states, or public order or cause incitement to the commission of any cognizable offence or prevent investigation of any offence or is insulting any other nation;</span></p>\n"+
                                        "</li>\n"+
                                        "<li dir=\"ltr\">\n"+
                                            "    <p dir=\"ltr\"><span>Publish, post, disseminate information that is false, inaccurate or misleading; violate any applicable laws or regulations for the time being in force in or outside India; </span></p>\n"+
                                        "</li>\n"+
                                        "<li dir=\"ltr\">\n"+
                                            "    <p dir=\"ltr\"><span>Directly or indirectly, offer, attempt to offer, trade or attempt to&nbsp;trade in any item, the dealing of which is prohibited or restricted in any manner under the provisions of any applicable law, rule, regulation or guideline for the time being in force;</span></p>\n"+
                                        "</li>\n"+
                                        "<li dir=\"ltr\">\n"+
                                            "    <p dir=\"ltr\"><span>Create liability for Us or cause Us to lose (in whole or in part) the services of Our internet service provider (\"ISPs\") or other suppliers.</span></p>\n"+
                                        "</li>\n"+
                                    "</ol>\n"+
                                    "<p dir=\"ltr\"><span>You shall not engage in advertising to, or in solicitation of, other Users of the Website/App to buy or sell any products or services, including, but not limited to, products or services related to that being displayed on the Website/App or related to us. You may not transmit any chain letters or unsolicited commercial or junk email to other Users via the Website/App. It shall be a violation of these Terms of Service to use any information obtained from the Website/App in order to harass, abuse, or harm another person, or in order to contact, advertise to, solicit, or sell to another person other than Us without Our prior explicit consent. We can (and You hereby expressly authorize Us to) disclose any information about You to law enforcement or other government officials, as we, in our sole discretion, believe it necessary or appropriate in connection with the investigation and/or resolution of possible crimes, especially those that may involve personal injury. In order to protect Our Users from such advertising or solicitation, We reserve the right to restrict the number of messages or emails which a user may send to other Users in any 24-hour period which We deem appropriate in our sole discretion. You understand that We have the right at all times to disclose any information (including the identity of the persons providing information or materials on the Website/App) as necessary to satisfy any law, regulation or valid governmental request. This may include, without limitation, disclosure of the information in connection with investigation of alleged illegal activity or solicitation of illegal activity or in response to a lawful court order or subpoena.</span></p>\n"+
                                    "<p dir=\"ltr\"><span>We have no obligation to monitor the materials posted on the Website/App. We shall have the right to remove or edit any content that in its sole discretion violates, or is alleged to violate, any applicable law or either the spirit or letter of these Terms of Service. Notwithstanding this right, YOU REMAIN SOLELY RESPONSIBLE FOR THE CONTENT OF THE MATERIALS YOU POST ON THE WEBSITE/APP AND IN YOUR PRIVATE MESSAGES. In no event shall We assume or have any responsibility or liability for any Content posted or for any claims, damages or losses resulting from the use of Content and/or appearance of Content on the Website/App. You hereby represent and warrant that You have all necessary rights in and to all Content which You provide and all information it contains and that such Content shall not infringe any proprietary or other rights of third parties or contain any libelous, tortuous, or otherwise unlawful information.</span></p>\n"+
                                    "<ol start=\"11\">\n"+
                                        "    <li dir=\"ltr\">\n"+
                                            "        <h4 dir=\"ltr\"><span>Disclaimers Regarding Products</span></h4>\n"+
                                        "    </li>\n"+
                                    "</ol>\n"+
                                    "<p dir=\"ltr\"><span>We have made every effort to display available products, including in respect of their color, size, shape and appearance, as accurately as possible. However, the actual color, size, shape and appearance may have variations from the depiction on your mobile/computer screen.</span></p>\n"+
                                    "<p dir=\"ltr\">"+
                                        "<span>The Company does not make any representation or warranties in respect of the products available on the Site nor does the Company implicitly or&nbsp;explicitly support or endorse the sale or purchase of any products on&nbsp;the Site. The Company accepts no liability for any errors or omissions, whether on&nbsp;behalf of itself or third parties. </span>"+
                                    "</p>\n"+"<p dir=\"ltr\"><span>You acknowledge and agree that the Company shall act as your agent for retrieval of product(s) displayed on the Website/App, and that the Company has no relationship with you other than to provide such retrieval service. At no time shall the Company have any right, title or interest to any product(s). The Company does not have any control over the quality, failure to provide or any other aspect whatsoever of the product(s) and is not responsible for damages or delays as a result of products&nbsp;which are out of stock, unavailable or back ordered.</span></p>\n"+
                                    "<ol start=\"12\">\n"+
                                        "    <li dir=\"ltr\">\n"+
                                            "        <h4 dir=\"ltr\"><span>Copyright and Trademark</span></h4>\n"+
                                        "    </li>\n"+
                                    "</ol>\n"+
                                    "<p dir=\"ltr\"><span>The Company, its suppliers and licensors expressly reserve all intellectual property rights in all text, programs, products, processes, technology, images, content and other materials which appear on the Site. Access to or use of the Site does not confer and should not be considered as conferring upon anyone any license to the Company or any third party&rsquo;s intellectual property rights. All rights, including copyright, in and to the Site are owned by or licensed to the Company. Any use of the Site or its contents, including copying or storing it or them in whole or part is prohibited without the permission of the Company. </span>"+
                                    "<span><br class=\"kix-line-break\" /></span>"+
                                    "<span><br class=\"kix-line-break\" /></span>"+
                                    "<span>You may not modify, distribute or re-post anything on the Website/App for any purpose. The names and logos and all related product and service names, design marks and slogans are the trademarks/service marks of the Company, its affiliates, its partners or its suppliers/service providers. All other marks are the property of their respective owners. No trademark or service mark license is granted in connection with the materials contained on the Site. Access to or use of the Site does not authorize anyone to use any name, logo or mark in any manner. References on the site to any names, marks, products or services of third parties or hypertext links to third party sites or information are provided solely as a convenience to you and do not in any way constitute or imply the Company&rsquo;s endorsement, sponsorship or recommendation of the third party, the information, its product or services. </span>"+
                                    "</p>\n"+
                                    "<p dir=\"ltr\"><span>The Company is not responsible for the content of any third party sites and does not make any representations regarding the content or accuracy of material on such sites. If you decide to access a link of any third party websites, you do so entirely at your own risk and expense. </span></p>\n"+
                                    "<ol start=\"13\">\n"+
                                        "    <li dir=\"ltr\">\n"+
                                            "        <h4 dir=\"ltr\"><span>Disclaimer of Warranties and Liabilities</span></h4>\n"+
                                        "    </li>\n"+
                                    "</ol>\n"+
                                    "<p dir=\"ltr\"><span>YOU EXPRESSLY UNDERSTAND AND AGREE THAT, TO THE MAXIMUM EXTENT PERMITTED BY APPLICABLE LAW:</span></p>\n"+
                                    "<p dir=\"ltr\"><span>THE WEBSITE/APP, SERVICES AND OTHER MATERIALS ARE PROVIDED BY THIS WEBSITE/APP IS ON AN \"AS IS\" BASIS WITHOUT WARRANTY OF ANY KIND, EXPRESS, IMPLIED, STATUTORY OR OTHERWISE, INCLUDING THE IMPLIED WARRANTIES OF TITLE, NON-INFRINGEMENT, MERCHANTABILITY OR FITNESS FOR A PARTICULAR PURPOSE. WITHOUT LIMITING THE FOREGOING, WE MAKE NO WARRANTY THAT </span></p>\n"+
                                    "<ol>\n"+
                                        "    <li dir=\"ltr\">\n        <p dir=\"ltr\"><span>YOUR REQUIREMENTS WILL BE MET OR THAT SERVICES PROVIDED WILL BE UNINTERRUPTED, TIMELY, SECURE OR ERROR-FREE; </span></p>\n    </li>\n"+
                                        "    <li dir=\"ltr\">\n        <p dir=\"ltr\"><span>MATERIALS, INFORMATION AND RESULTS OBTAINED WILL BE EFFECTIVE, ACCURATE OR RELIABLE; </span></p>\n    </li>\n"+
                                        "    <li dir=\"ltr\">\n        <p dir=\"ltr\"><span>ANY ERRORS OR DEFECTS IN THE WEBSITE/APP, SERVICES OR OTHER MATERIALS WILL BE CORRECTED.</span></p>\n    </li>\n"+
                                    "</ol>\n"+
                                    "<p dir=\"ltr\"><span>TO THE MAXIMUM EXTENT PERMITTED BY APPLICABLE LAW, WE WILL HAVE NO LIABILITY RELATED TO USER CONTENT ARISING UNDER INTELLECTUAL PROPERTY RIGHTS, LIBEL, PRIVACY, PUBLICITY, OBSCENITY OR OTHER LAWS. WE ALSO DISCLAIM ALL LIABILITY WITH RESPECT TO THE MISUSE, LOSS, MODIFICATION OR UNAVAILABILITY OF ANY USER CONTENT.</span></p>\n"+
                                    "<p dir=\"ltr\"><span>THE USER UNDERSTANDS AND AGREES THAT ANY MATERIAL OR DATA DOWNLOADED OR OTHERWISE OBTAINED THROUGH THE WEBSITE/APP IS DONE ENTIRELY AT HIS/HER OWN DISCRETION AND RISK AND HE/SHE WILL BE SOLELY RESPONSIBLE FOR ANY DAMAGE TO HIS/HER COMPUTER SYSTEMS OR LOSS OF DATA THAT RESULTS FROM THE DOWNLOAD OF SUCH MATERIAL OR DATA. WE ARE NOT RESPONSIBLE FOR ANY TYPOGRAPHICAL ERROR LEADING TO AN INVALID COUPON. WE ACCEPT NO LIABILITY FOR ANY ERRORS OR OMISSIONS, WITH RESPECT TO ANY INFORMATION PROVIDED TO YOU WHETHER ON BEHALF OF ITSELF OR THIRD PARTIES.</span></p>\n"+
                                    "<p dir=\"ltr\"><span>WE SHALL NOT BE LIABLE FOR ANY THIRD PARTY PRODUCT OR SERVICES. THE ADVERTISEMENT AVAILABLE ON E-MAIL OR WEBSITE/APP WITH RESPECT TO THE THIRD PARTY WEBSITE/APP OR THE PRODUCTS AND SERVICES ARE FOR INFORMATION PURPOSE ONLY.</span></p>\n"+
                                    "<ol start=\"14\">\n"+
                                        "    <li dir=\"ltr\">\n"+
                                            "        <h4 dir=\"ltr\"><span>Indemnification and Limitation of Liability</span></h4>\n"+
                                        "    </li>\n"+
                                    "</ol>\n"+
                                    "<p dir=\"ltr\"><span>YOU AGREE TO INDEMNIFY, DEFEND AND HOLD HARMLESS THIS WEBSITE/APP/COMPANY INCLUDING BUT NOT LIMITED TO ITS AFFILIATE VENDORS, AGENTS AND EMPLOYEES FROM AND AGAINST ANY AND ALL LOSSES, LIABILITIES, CLAIMS, DAMAGES, DEMANDS, COSTS AND EXPENSES (INCLUDING LEGAL FEES AND DISBURSEMENTS IN CONNECTION THEREWITH AND INTEREST CHARGEABLE THEREON) ASSERTED AGAINST OR INCURRED BY US THAT ARISE OUT OF, RESULT FROM, OR MAY BE PAYABLE BY VIRTUE OF, ANY BREACH OR NON-PERFORMANCE OF ANY REPRESENTATION, WARRANTY, COVENANT OR AGREEMENT MADE OR OBLIGATION TO BE PERFORMED BY YOU PURSUANT TO THESE TERMS OF SERVICE. FURTHER, YOU AGREE TO HOLD US HARMLESS AGAINST ANY CLAIMS MADE BY ANY THIRD PARTY DUE TO, OR ARISING OUT OF, OR IN CONNECTION WITH, YOUR USE OF THE WEBSITE/APP, ANY CLAIM THAT YOUR MATERIAL CAUSED DAMAGE TO A THIRD PARTY, YOUR VIOLATION OF THE TERMS OF SERVICE, OR YOUR VIOLATION OF ANY RIGHTS OF ANOTHER, INCLUDING ANY INTELLECTUAL PROPERTY RIGHTS.</span></p>\n"+
                                    "<p dir=\"ltr\"><span>IN NO EVENT SHALL WE, OUR OFFICERS, DIRECTORS, EMPLOYEES, PARTNERS OR SUPPLIERS BE LIABLE TO YOU, THE VENDOR OR ANY THIRD PARTY FOR ANY SPECIAL, INCIDENTAL, INDIRECT, CONSEQUENTIAL OR PUNITIVE DAMAGES WHATSOEVER, INCLUDING THOSE RESULTING FROM LOSS OF USE, DATA OR PROFITS, WHETHER OR NOT FORESEEABLE OR WHETHER OR NOT WE HAVE BEEN ADVISED OF THE POSSIBILITY OF SUCH DAMAGES, OR BASED ON ANY THEORY OF LIABILITY, INCLUDING BREACH OF CONTRACT OR WARRANTY, NEGLIGENCE OR OTHER TORTIOUS ACTION, OR ANY OTHER CLAIM ARISING OUT OF OR IN CONNECTION WITH YOUR USE OF OR ACCESS TO THE WEBSITE/APP, SERVICES OR MATERIALS.</span></p>\n"+
                                    "<p dir=\"ltr\"><span>THE LIMITATIONS AND EXCLUSIONS IN THIS SECTION APPLY TO THE MAXIMUM EXTENT PERMITTED BY APPLICABLE LAW.</span></p>\n"+
                                    "<ol start=\"15\">\n"+
                                        "    <li dir=\"ltr\">\n"+
                                            "        <h4 dir=\"ltr\"><span>Termination</span></h4>\n"+
                                        "    </li>\n"+
                                    "</ol>\n"+
                                    "<p dir=\"ltr\"><span>This User Agreement is effective unless and until terminated by either you or the Company. You may terminate this User Agreement at any time, provided that you discontinue any further use of the Website/App. The Company may terminate this User Agreement at any time and may do so immediately without notice, and accordingly deny you access to the Site.</span></p>\n"+
                                    "<p dir=\"ltr\"><span>Such termination will be without any liability to the Company. The Company&rsquo;s right to any Comments and to be indemnified pursuant to the terms hereof, shall survive any termination of this User Agreement. Any such termination of the User Agreement shall not cancel your obligation to pay for product(s) already ordered from the Site or affect any liability that may have arisen under the User Agreement prior to the date of termination. </span></p>\n"+
                                    "<ol start=\"16\">\n"+
                                        "    <li dir=\"ltr\">\n"+
                                            "        <h4 dir=\"ltr\"><span>Hosting of Third Party Information</span></h4>\n"+
                                        "    </li>\n"+
                                    "</ol>\n"+
                                    "<p dir=\"ltr\"><span>The Website/App hosts information provided by third parties. We are in no manner responsible to you for the accuracy, legitimacy and trueness of the information so hosted. We take reasonable care to ensure such accuracy but we are not responsible for the information so furnished. You agree to not hold us liable for the falsification of any such provided information. </span></p>\n"+
                                    "<ol start=\"17\">\n"+
                                        "    <li dir=\"ltr\">\n"+
                                            "        <h4 dir=\"ltr\"><span>Compliance with Laws</span></h4>\n"+
                                        "    </li>\n"+
                                    "</ol>\n"+
                                    "<p dir=\"ltr\"><span>All users shall comply with all the applicable laws (including without limitation to Foreign Exchange Management Act, 1999 and the rules made and notifications issued there under and the Exchange Control Manual as may be issued by the Reserve Bank of India from time to time, Customs Act, Information Technology Act, 2000 as amended by the Information Technology (Amendment) Act 2008, Prevention of Money Laundering Act, 2002 and the rules made there under, Foreign Contribution Regulation Act, 1976 and the rules made there under, Income Tax Act, 1961 and the rules made there under, Export Import Policy of the Government of India) applicable to them respectively for using Payment Facility and the Website/App. </span></p>\n"+
                                    "<ol start=\"18\">\n"+
                                        "    <li dir=\"ltr\">\n"+
                                            "        <h4 dir=\"ltr\"><span>Disputes and Jurisdiction</span></h4>\n"+
                                        "    </li>\n"+
                                    "</ol>\n"+
                                    "<p dir=\"ltr\"><span>All disputes involving but not limited to rights conferred, compensation, refunds, and other claims will be resolved through a two-step Alternate Dispute Resolution mechanism. </span></p>\n"+
                                    "<ol>\n"+
                                        "    <li dir=\"ltr\">\n"+
                                            "        <p dir=\"ltr\"><span>Stage 1: Mediation. In case of a dispute, the matter will first be attempted to be resolved by a sole mediator who is a neutral third party and will be selected at the mutual acceptance of a proposed mediator by both parties. Both parties may raise a name for the sole mediator and in the case both parties accept the proposed name, the said person shall be appointed as sole mediator. In case the parties are not able to reach a consensus within two proposed mediators, the Company reserves the right to decide who the final mediator is. The decision of the mediator is not binding on both parties. </span></p>\n"+
                                        "    </li>\n"+
                                        "    <li dir=\"ltr\">\n"+
                                            "        <p dir=\"ltr\"><span>Stage 2: Arbitration. In case that mediation does not yield a result suitable or preferred by any one of the parties, arbitration may follow, the award of which is binding on both parties. The Arbitration Board shall comprise three members &ndash; one appointed by each party and the third member to be nominated by the two appointed members by mutual consent. Arbitration shall be held at Hyderabad, India. The proceedings of arbitration shall be in the English language. The arbitrator&rsquo;s award shall be final and binding on the Parties.</span></p>\n"+
                                        "    </li>\n"+
                                    "</ol>\n"+
                                    "<p dir=\"ltr\"><span>If the dispute cannot be resolved by this two-step Alternate Dispute Resolution mechanism, it shall be referred to the courts at Hyderabad, India. </span></p>\n"+
                                    "<ol start=\"19\">\n"+
                                        "    <li dir=\"ltr\">\n"+
                                            "        <p dir=\"ltr\"><span>Privacy</span></p>\n"+
                                        "    </li>\n"+
                                    "</ol>\n"+
                                    "<p dir=\"ltr\"><span>We encourage you to read the&nbsp;Privacy Policy and to use the information it contains to make informed decisions regarding Your personal information. Please also note that certain information, statements, data and content (such as but not limited to photographs) which You provide on the Website/App are likely to reveal Your gender, ethnic origin, nationality, age, and/or other personal information about You.&nbsp;You acknowledge and agree that your submission of such information is voluntary on Your part.&nbsp;Further, You acknowledge, consent and agree that we may access, preserve, and disclose information You provide to Us at any stage during Your use of the Website/App. Disclosures of information to Third Parties are further addressed in Our&nbsp;Privacy Policy.</span></p>\n"+
                                    "<ol start=\"20\">\n"+
                                        "    <li dir=\"ltr\">\n"+
                                            "        <h4 dir=\"ltr\"><span>Miscellaneous Provisions</span></h4>\n"+
                                        "    </li>\n"+
                                    "</ol>\n"+
                                    "<div dir=\"ltr\">&nbsp;</div>\n"+
                                    "<ol>"+
                                        "<ol>\n"+
                                            "    <li dir=\"ltr\">\n"+
                                                "        <p dir=\"ltr\"><span>Entire Agreement: </span><span>The terms and conditions set forth in this Section 3 and any additional or different terms expressly agreed by Client and Service vendor shall constitute the entire agreement and understanding of Client and Service vendor with respect to each Service Contract and shall cancel and supersede any other prior or contemporaneous discussions, agreements, representations, warranties, and/or other communications between them. Notwithstanding the foregoing, the Client and Service vendor shall always remain subject to the terms of Our user Agreement.</span></p>\n"+
                                                "    </li>\n"+
                                                "    <li dir=\"ltr\">\n"+
                                                "        <p dir=\"ltr\"><span>Waiver: </span><span>The failure of either party at any time to require performance of any provision of this Agreement in no manner shall affect such party's right at a later time to enforce the same. No waiver by either party of any breach of this Agreement, whether by conduct or otherwise, in any one or more instances, shall be deemed to be, or construed as, a further or continuing waiver of any other such breach, or a waiver of any other breach of this Agreement. </span></p>\n"+
                                                "    </li>\n"+
                                                "    <li dir=\"ltr\">\n"+
                                                "        <p dir=\"ltr\"><span>Severability: </span><span>If any provision of this Agreement shall to any extent be held invalid, illegal or unenforceable, the validity, legality and enforceability of the remaining provisions of this Agreement shall in no way be affected or impaired thereby and each such provision of this Agreement shall be valid and enforceable to the fullest extent permitted by law. In such a case, this Agreement shall be reformed to the minimum extent necessary to correct any invalidity, illegality or unenforceability, while preserving to the maximum extent the rights and commercial expectations of the parties hereto, as expressed herein.</span></p>\n"+
                                                "    </li>\n"+
                                            "    </ol>\n"+
                                            "    <li dir=\"ltr\">\n"+
                                                "        <h4 dir=\"ltr\"><span>Contact Us</span></h4>\n"+
                                            "    </li>\n"+
                                        "</ol>\n"+
                                        "<p dir=\"ltr\"><span>If you have any questions about this Agreement, the practices of Acme Retail Corp, or your experience with the Service, you can e-mail us at _________.</span></p>\n"+
                                        "<div dir=\"ltr\">&nbsp;</div>";

                // The body travels inside the Intent. Android carries extras through a Binder
                // transaction whose buffer is bounded, so this text adds directly to the size of
                // the launch call.
                termsIntent.putExtra("pageContent", content);

                // A plain start with no request code; reading the page has no outcome that comes
                // back to settings.
                startActivity(termsIntent);

                // Ends the terms case so the privacy-policy case below does not also run.
                break;

            case R.id.privacyPolicy:

                // Same target and extra keys as the terms case; only the title and body differ.
                Intent privacyIntent = new Intent(this, StaticTextPageActivity.class);
                privacyIntent.putExtra("pageTitle", "Privacy policy");
                // Built the same way as the terms text: all literals, so it folds to one
                // compile-time constant with the same 65535-byte class-file limit. The whole
                // policy is wrapped in a single outer <ol><li>, with its numbered sections as
                // inner <ol start="N"> lists. The text includes <a href> tags, unlike the terms
                // body, so whether they appear as links depends on how the static page renders
                // HTML.
                String privacyContent="<ol>\n" +
                    "    <li dir=\"ltr\">\n" +
                    "        <div dir=\"ltr\">&nbsp;</div>\n" +
                    "        <p dir=\"ltr\"><span>We,</span><span>&nbsp;</span><span>Acme Retail Corp</span><span>, incorporated under the Companies Act 1958/2013, (hereinafter referred to as </span><span>&ldquo;Company&rdquo;</span><span>), having its registered office at</span><span> 12 example&nbsp;street,&nbsp;</span><span>sample district, Hyderabad</span><span>, Telangana&nbsp;000000</span><span>, the creator of this Privacy Policy ensure our firm commitment to your privacy vis-&agrave;-vis the protection of your priceless information. In order to endow you with our uninterrupted use of services, we may collect and, in some circumstances, disclose information about you. To enhance better protection of your privacy we provide this notice explaining our information practices and the choices you can make about the way your information is collected and used.</span></p>\n" +
                    "        <div dir=\"ltr\">&nbsp;</div>\n" +
                    "        <p dir=\"ltr\"><span>All visitors to www.shop.example (Website and App) are advised to read and understand our Privacy Policy carefully, as by accessing the Website/App you agree to be bound by the terms and conditions of the Privacy Policy and consent to the collection, storage and use of information relating to you as provided herein.</span></p>\n" +
                    "        <p dir=\"ltr\"><span><br class=\"kix-line-break\" /></span><span>If you do not agree with the terms and conditions of our Privacy Policy, including in relation to the manner of collection or use of your information, please do not use or access the Site.</span></p>\n" +
                    "        <p dir=\"ltr\"><span>If you have any questions or concerns regarding this privacy policy, you should contact our Customer Support Desk at customercare@support.example.</span></p>\n" +
                    "        <p dir=\"ltr\"><span>ANY CAPITALIZED WORDS USED HENCEFORTH SHALL HAVE THE MEANING ACCORDED TO THEM UNDER THIS AGREEMENT. FURTHER, ALL HEADING USED HEREIN ARE ONLY FOR THE PURPOSE OF ARRANGING THE VARIOUS PROVISIONS OF THE AGREEMENT IN ANY MANNER. NEITHER THE USER NOR THE CREATERS OF THIS PRIVACY POLICY MAY USE THE HEADING TO INTERPRET THE PROVISIONS CONTAINED WITHIN IT IN ANY MANNER.</span></p>\n" +
                    "        <div dir=\"ltr\">&nbsp;</div>\n" +
                    "        <ol>\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>Definitions:</span></p>\n" +
                    "            </li>\n" +
                    "        </ol>\n" +
                    "        <div dir=\"ltr\">&nbsp;</div>\n" +
                    "        <ol>\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>&ldquo;We&rdquo;, &ldquo;Our&rdquo;, and &ldquo;Us&rdquo; shall mean and refer to the creators of this privacy policy.</span></p>\n" +
                    "            </li>\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>&ldquo;You&rdquo;, &ldquo;Your&rdquo;, &ldquo;Yourself&rdquo; and &ldquo;User&rdquo; shall mean and refer to natural and legal individuals who use the Website/App.</span></p>\n" +
                    "            </li>\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>&ldquo;</span>" +
                    "<span>Store Owners&rdquo;, &ldquo;Publishers&rdquo;, &ldquo;Jewelers&rdquo;,</span>" +
                    "<span>shall mean and refer to</span><span>those who will post/list details relating to products/services on the platform</span></p>\n" +
                    "            </li>\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span> &ldquo;Website&rdquo; and &ldquo;App&rdquo; shall mean and refer to </span><a href=\"http://www.shop.example\"><span>www.shop.example</span></a><span>created by </span><span>&nbsp;</span><span>Acme Retail Corp</span><span>&nbsp;</span></p>\n" +
                    "            </li>\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>&ldquo;Personal Information&rdquo; shall mean and refer to any personally identifiable information that We may collect from You. For removal of any doubts, please refer to Clause 2.</span></p>\n" +
                    "            </li>\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>&ldquo;Third Parties&rdquo; refer to any Website, website, company or individual apart from the User and the creator of the Website/App.</span></p>\n" +
                    "            </li>\n" +
                    "        </ol>\n" +
                    "        <div dir=\"ltr\">&nbsp;</div>\n" +
                    "        <ol start=\"2\">\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>Overview</span></p>\n" +
                    "            </li>\n" +
                    "        </ol>\n" +
                    "        <p dir=\"ltr\"><span>We commit to respecting your online privacy data. We further recognize your need for appropriate protection and management of any personally identifiable information (\"</span><span>Personal Information</span><span>\") you share with us. Information that is considered personal about you by us includes, but is not limited to, your name, address, email address, phone number or other contact information.</span></p>\n" +
                    "        <p dir=\"ltr\"><span>In order to avail any Services from this Website/App, the Users are required to provide the following information which includes, but is not limited to:</span></p>\n" +
                    "        <ul>\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>Name;</span></p>\n" +
                    "            </li>\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>Contact Number;</span></p>\n" +
                    "            </li>\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>Gender;</span></p>\n" +
                    "            </li>\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>L</span><span>ocation;</span></p>\n" +
                    "            </li>\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>Age;</span></p>\n" +
                    "            </li>\n" +
                    "        </ul>\n" +
                    "        <p dir=\"ltr\"><span>The Store Owners are required to provide the following information:</span></p>\n" +
                    "        <ul>\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>Contact Number;</span></p>\n" +
                    "            </li>\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>Address;</span></p>\n" +
                    "            </li>\n" +
                    "        </ul>\n" +
                    "        <p dir=\"ltr\"><span>This privacy policy also applies to data we collect from users who are not registered as members of this site, including, but not limited to, browsing behavior, pages viewed etc.</span></p>\n" +
                    "        <div dir=\"ltr\">&nbsp;</div>\n" +
                    "        <ol start=\"3\">\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>Notification of Modifications and Changes to the T&amp;C and Privacy Policy</span></p>\n" +
                    "            </li>\n" +
                    "        </ol>\n" +
                    "        <p dir=\"ltr\"><span>We reserve the right to change the Terms and Privacy Policy from time to time as we deem fit, without any intimation to you, and your continued use of the site will signify your acceptance of any amendment to these terms. </span></p>\n" +
                    "        <p dir=\"ltr\"><span>You are therefore advised to re-read the Terms of Service on a regular basis. Should it be that you do not accept any of the modifications or amendments to the Terms, you may terminate your use of this Website/App immediately.</span></p>\n" +
                    "        <ol start=\"4\">\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>Information We Collect</span></p>\n" +
                    "            </li>\n" +
                    "        </ol>\n" +
                    "        <p dir=\"ltr\"><span>Our site's online requisition form requires users to give us contact information. As a member, you are required to provide a valid email address at registration and choose a username or alias that represents your identity on our Website/App. This information is compiled and analyzed on an aggregated basis. This information may include the URL that you just came from (whether this URL is on the Site or not), which URL you next go to (whether this URL is on the Site or not), your computer browser information, your IP address, and other information associated with your interaction with the Site.</span></p>\n" +
                    "        <p dir=\"ltr\"><span>We also collect and store personal information provided by you from time to time on the Site. We only collect and use such information from you that we consider necessary for achieving a seamless, efficient and safe experience, customized to your needs including:</span></p>\n" +
                    "        <ul>\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>To enable the provision of services opted for by you;</span></p>\n" +
                    "            </li>\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>To communicate necessary account and product/service related information from time to time;</span></p>\n" +
                    "            </li>\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>To allow you to receive quality customer care services;</span></p>\n" +
                    "            </li>\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>To undertake necessary fraud and money laundering prevention checks, and comply with the highest security standards;</span></p>\n" +
                    "            </li>\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>To comply with applicable laws, rules and regulations; and</span></p>\n" +
                    "            </li>\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>To provide you with information and offers on services, on updates, on promotions, on related, affiliated or associated service providers and partners, that we believe would be of interest to you.</span></p>\n" +
                    "            </li>\n" +
                    "        </ul>\n" +
                    "        <p dir=\"ltr\"><span>Where any service requested by you involves a third party, such information as is reasonably necessary by the Company to carry out your service request may be shared with such third party.</span></p>\n" +
                    "        <p dir=\"ltr\"><span>We also do use your contact information to send you offers based on your interests and prior activity. The Company may also use contact information internally to direct its efforts for product improvement, to contact you as a survey respondent, to notify you if you win any contest; and to send you promotional materials from its contest sponsors or advertisers.</span></p>\n" +
                    "        <p dir=\"ltr\"><span>Further, you may from time to time choose to provide payment related financial information (credit card, debit card, bank account details, billing address etc.) on the Site. We are committed to keeping all such sensitive data/information safe at all times and ensure that such data/information is only transacted over secure Site of approved payment gateways which are digitally encrypted, and provide the highest possible degree of care available under the technology presently in use.</span><span><br class=\"kix-line-break\" /></span><span><br class=\"kix-line-break\" /></span>" +
                    "<span>The Company will not use your financial information for any purpose other than to complete a transaction with you.</span></p>\n" +
                    "        <p dir=\"ltr\"><span>To the extent possible, we provide you the option of not divulging any specific information that you wish for us not to collect, store or use. You may also choose not to use a particular service or feature on the Site, and opt out of any non-essential communications from the Company.</span></p>\n" +
                    "        <p dir=\"ltr\"><span>Further, transacting over the internet has inherent risks which can only be avoided by you following security practices yourself, such as not revealing account/login related information to any other person and informing our customer care team about any suspicious activity or where your account has/may have been compromised.</span></p>\n" +
                    "        <ol start=\"5\">\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>How Information Is Collected</span></p>\n" +
                    "            </li>\n" +
                    "        </ol><ol>\n" +
                    "        <li dir=\"ltr\">\n" +
                    "            <p dir=\"ltr\"><span>Before or at the time of collecting personal information, we will identify the purposes for which information is being collected. </span></p>\n" +
                    "        </li>\n" +
                    "        <li dir=\"ltr\">\n" +
                    "            <p dir=\"ltr\"><span>We will collect and use of personal information solely with the objective of fulfilling those purposes specified by us and for other compatible purposes, unless we obtain the consent of the individual concerned or as required by law. </span></p>\n" +
                    "        </li>\n" +
                    "        <li dir=\"ltr\">\n" +
                    "            <p dir=\"ltr\"><span>We will only retain personal information as long as necessary for the fulfilment of those purposes. </span></p>\n" +
                    "        </li>\n" +
                    "        <li dir=\"ltr\">\n" +
                    "            <p dir=\"ltr\"><span>We will collect personal information by lawful and fair means and, where appropriate, with the knowledge or consent of the individual concerned. </span></p>\n" +
                    "        </li>\n" +
                    "        <li dir=\"ltr\">\n" +
                    "            <p dir=\"ltr\"><span>Personal data should be relevant to the purposes for which it is to be used, and, to the extent necessary for those purposes, should be accurate, complete, and up-to-date. </span></p>\n" +
                    "        </li>\n" +
                    "        </ol><ol start=\"6\">\n" +
                    "        <li dir=\"ltr\">\n" +
                    "            <p dir=\"ltr\"><span>Cookies</span></p>\n" +
                    "        </li>\n" +
                    "        </ol><ol>\n" +
                    "        <li dir=\"ltr\">\n" +
                    "            <p dir=\"ltr\"><span>We use data collection devices such as \"cookies\" on certain pages of our Website/Apps. \"Cookies\" are small files sited on your hard drive that assist us in providing customized services. We also offer certain features that are only available through the use of a \"cookie\". Cookies can also help us provide information, which is targeted to your interests. Cookies may be used to identify logged in or registered users.</span></p>\n" +
                    "        </li>\n" +
                    "        <li dir=\"ltr\">\n" +
                    "            <p dir=\"ltr\"><span>Third party vendors including </span><a href=\"http://www.google.com\"><span>www.google.com</span></a><span> (&ldquo;Google&rdquo;) may use cookies to serve ads based on your visits to this Website/App. You may visit the Website/App of the third party and choose to opt out of the use of cookies for interest-based advertising, if the third party offers such an option. You may choose to opt-out of the DoubleClick cookie that Google and its partners use for interest-based advertising by visiting </span><a href=\"http://www.google.com/ads/preferences/\"><span>Ads Settings</span></a><span>.&nbsp;(Alternatively, you can direct users to opt out of a third-party vendor's use of cookies for interest based advertising by visiting&nbsp;</span><a href=\"http://www.aboutads.info/\"><span>aboutads.info</span></a><span>.)</span></p>\n" +
                    "        </li>\n" +
                    "        <li dir=\"ltr\">\n" +
                    "            <p dir=\"ltr\"><span>The Website/App also has enabled the Google Analytics Advertising, which allows Google to collect data about users on our Website/App, in addition to Google advertising cookies&nbsp;and&nbsp;anonymous identifiers. You may choose to opt out of this by downloading and installing the Google Analytics opt-out add-on here </span><a href=\"https://tools.google.com/dlpage/gaoptout/\"><span>https://tools.google.com/dlpage/gaoptout/</span></a><span>. </span></p>\n" +
                    "        </li>\n" +
                    "        </ol>\n" +
                    "        <div dir=\"ltr\">&nbsp;</div>\n" +
                    "        <ol start=\"7\">\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>External Links on Website/App</span></p>\n" +
                    "            </li>\n" +
                    "        </ol>\n" +
                    "        <p dir=\"ltr\"><span>The Website/App may include hyperlinks to other web sites or content or resources. We have no control over any Website/Apps or resources, which are provided by companies or persons other than Us. </span></p>\n" +
                    "        <p dir=\"ltr\"><span>You acknowledge and agree that We are not responsible for the availability of any such external sites or resources, and does not endorse any advertising, products or other materials on or available from such Website/Apps or resources.</span></p>\n" +
                    "        <p dir=\"ltr\"><span>You acknowledge and agree that We are not liable for any loss or damage which may be incurred by you as a result of the availability of those external sites or resources, or as a result of any reliance placed by you on the completeness, accuracy or existence of any advertising, products or other materials on, or available from, such Website/Apps or resources. </span>" +
                    "<span>These third-party service providers and Third-Party Sites may have their own privacy policies governing the storage and retention of your personal information that you may be subject to. We recommend that when you enter a Third-Party Site, you review the Third Party Site&rsquo;s privacy policy as it relates to safeguarding your personal information. We use third-party advertising companies to serve ads when you visit the Website/App. </span></p>\n" +
                    "        <div dir=\"ltr\">&nbsp;</div>\n" +
                    "        <ol start=\"8\">\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>Our Use of Your Information</span></p>\n" +
                    "            </li>\n" +
                    "        </ol>\n" +
                    "        <p dir=\"ltr\"><span>Your contact information is also used to contact you when necessary. We use your IP address to help diagnose problems with our server, and to administer our Website/App. Your IP address is also used to help identify you and to gather broad demographic information. Finally, we may use your IP address to help protect our partners and ourselves from fraud. We will continue to enhance our security procedures as new technology becomes available. </span><span>We will transfer information about you if We are acquired by or merged with another company. In this event, we will notify you by email or by putting a prominent notice on the site before information about you is transferred and becomes subject to a different privacy policy.</span></p>\n" +
                    "        <p dir=\"ltr\"><span>We may release your personal information to a third-party in order to comply with a Court Order or other similar legal procedure, or when we believe in good faith that such disclosure is necessary to comply with the law; prevent imminent physical harm or financial loss; or investigate or take action regarding illegal activities, suspected fraud, or violations of Our Terms of Use. We may disclose personally identifiable information to parties in compliance with our Copyright Policy as mentioned in the&nbsp;Terms of Use&nbsp;as we in our sole discretion believe necessary or appropriate in connection with an investigation of fraud, intellectual property infringement, piracy, or other unlawful activity. In such events, We may disclose name, address, country, phone number, email address and company name.</span></p>\n" +
                    "        <div dir=\"ltr\">&nbsp;</div>\n" +
                    "        <ol start=\"9\">\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>Confidentiality</span></p>\n" +
                    "            </li>\n" +
                    "        </ol>\n" +
                    "        <p dir=\"ltr\"><span>You further acknowledge that the Website/App may contain information which is designated confidential by Us and that you shall not disclose such information without our prior written consent.</span></p>\n" +
                    "        <p dir=\"ltr\"><span>Your information is regarded as confidential and therefore will not be divulged to any third party, unless if legally required to do so to the appropriate authorities. </span></p>\n" +
                    "        <p dir=\"ltr\"><span>We will not sell, share, or rent your personal information to any third party or use your e-mail address for unsolicited mail. Any emails sent by us will only be in connection with the provision of agreed services.</span></p>\n" +
                    "        <div dir=\"ltr\">&nbsp;</div>\n" +
                    "        <ol start=\"10\">\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>Our Disclosure of Your Information</span></p>\n" +
                    "            </li>\n" +
                    "        </ol>\n" +
                    "        <p dir=\"ltr\"><span>Due to the existing regulatory environment, we cannot ensure that all of your private communications and other personally identifiable information will never be disclosed in ways not otherwise described in this Privacy Policy. By way of example (without limiting and foregoing), we may be forced to disclose information to the government, law enforcement agencies or third parties. Under certain circumstances, third parties may unlawfully intercept or access transmissions or private communications, or members may abuse or misuse your information that they collect from our Website/App. Therefore, although we use industry standard practices to protect your privacy, we do not promise, and you should not expect, that your personally identifiable information or private communications would always remain private.</span></p>\n" +
                    "        <div dir=\"ltr\">&nbsp;</div>\n" +
                    "        <p dir=\"ltr\"><span>As a matter of policy, we do not sell or rent any personally identifiable information about you to any third party. However, the following describes some of the ways that your personally identifiable information may be disclosed:</span></p>\n" +
                    "        <ol>\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>External Service Providers:</span><span> There may be a number of services offered by external service providers that help you use our Website/Apps. If you choose to use these optional services, and in the course of doing so, disclose information to the external service providers, and/or grant them permission to collect information about you, then their use of your information is governed by their private policy.</span></p>\n" +
                    "            </li>\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>Other Corporate Entities:</span><span> We share much of our data, including personally identifiable information about you, with our parent and/or subsidiaries that are committed to serving your online needs and related services, throughout the world. Such data will be shared for the sole purpose of enhancing your browsing experience and providing our services to you. To the extent that these entities have access to your information, they will treat it at least as protectively as they treat information they obtain from their other members. It is possible that We and/or its subsidiaries, or any combination of such, could merge with or be acquired by another business entity. Should such a combination occur, you should expect that we would share some or all of your information in order to continue to provide the service. You will receive notice of such event (to the extent that it occurs).</span></p>\n" +
                    "            </li>\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>Law and Order:</span><span> We cooperate with law enforcement inquiries, as well as other third parties to enforce laws, such as: intellectual property rights, fraud and other rights. We can (and you authorize us to) disclose any information about you to law enforcement and other government officials as we, in our sole discretion, believe necessary or appropriate, in connection with an investigation of fraud, intellectual property infringements, or other activity that is illegal or may expose us or you to legal liability.</span></p>\n" +
                    "            </li>\n" +
                    "        </ol>\n" +
                    "        <div dir=\"ltr\">&nbsp;</div>\n" +
                    "        <ol start=\"11\">\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>Accessing and Reviewing Information</span></p>\n" +
                    "            </li>\n" +
                    "        </ol>\n" +
                    "        <p dir=\"ltr\"><span>Following registration, you can review and change the information you submitted each time except your display name. If you change any information we may keep track of your old information. You can change your registration information such as: name, address, city, state, zip code, country, phone number, and profile.</span></p>\n" +
                    "        <p dir=\"ltr\"><span>We will retain in our files information you have requested to remove for certain circumstances, such as to resolve disputes, troubleshoot problems and enforce our terms and conditions. Further, such prior information is never completely removed from our databases due to technical and legal constraints, including stored 'back up' systems. Therefore, you should not expect that all of your personally identifiable information will be completely removed from our databases in response to your requests.</span></p>\n" +
                    "        <div dir=\"ltr\">&nbsp;</div>\n" +
                    "        <ol start=\"12\">\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>Control of Your Password</span></p>\n" +
                    "            </li>\n" +
                    "        </ol>\n" +
                    "        <p dir=\"ltr\"><span>When you sign up to become a Member, you will also be asked to choose a password. You are entirely responsible for maintaining the confidentiality of your password.</span><span> It is important that you protect it against unauthorized access of your account and information by choosing your password carefully, and keeping your password and computer secure by signing out after using our services.</span></p>\n" +
                    "        <p dir=\"ltr\"><span> You agree not to use the account, username, email address or password of another Member at any time or to disclose your password to any third party. If you choose to share this information with third parties to provide you additional services, you are responsible for all actions taken with your login information and password and therefore should review each third party's privacy policy. You are responsible for all actions taken with your login information and password, including fees. If you lose control of your password, you may lose substantial control over your personally identifiable information and may be subject to legally binding actions taken on your behalf. Therefore, if your password has been compromised for any reason, you should immediately change your password. You agree to notify us immediately if you suspect any consistent unauthorized use of your account or access to your password even after changing it.</span></p>\n" +
                    "        <div dir=\"ltr\">&nbsp;</div>\n" +
                    "        <ol start=\"13\">\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>Other Information Collectors</span></p>\n" +
                    "            </li>\n" +
                    "        </ol>\n" +
                    "        <p dir=\"ltr\"><span>Except as otherwise expressly included in this Privacy Policy, this document only addresses the use and disclosure of information we collect from you. To the extent that you disclose your information to other parties, whether they are on our Website/Apps or on other sites throughout the Internet, different rules may apply to their use or disclosure of the information you disclose to them. To the extent that we use third party advertisers, they adhere to their own privacy policies. Since we do not control the privacy policies of the third parties, you are subject to ask questions before you disclose your personal information to others.</span></p>\n" +
                    "        <div dir=\"ltr\">&nbsp;</div>\n" +
                    "        <ol start=\"14\">\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>Security</span></p>\n" +
                    "            </li>\n" +
                    "        </ol>\n" +
                    "        <p dir=\"ltr\"><span>We treat data as an asset that must be protected against loss and unauthorized access. We employ many different security techniques to protect such data from unauthorized access by members inside and outside the company.</span><span>We do not recommend transfer of sensitive information (such as credit card number) and bank account details via the Site to other Users. Users are recommended to do so offline, on the phone or via personal emails. We follow generally accepted industry standards to protect the personal information submitted to us, both during transmission and once We receive it.</span><span> However, \"perfect security\" does not exist on the Internet. You therefore agree that any security breaches beyond the control of our standard security procedures are at your sole risk and discretion. </span></p>\n" +
                    "        <div dir=\"ltr\">&nbsp;</div>\n" +
                    "        <ol start=\"15\">\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>Disclaimer</span></p>\n" +
                    "            </li>\n" +
                    "        </ol>\n" +
                    "        <p dir=\"ltr\"><span>We cannot ensure that all of your private communications and other personal information (including sensitive information like credit card information and bank account number) will never be disclosed in ways not otherwise described in this Privacy Policy. Therefore, although we are committed to protecting your privacy, we do not promise, and you should not expect, that your personal information will always remain private. As a user of the Site, you understand and agree that you assume all responsibility and risk for your use of the Site, the internet generally, and the documents you post or access and for your conduct on and off the Site.&nbsp;</span></p>\n" +
                    "        <ol start=\"16\">\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <h1 dir=\"ltr\"><span>Disputes and Jurisdiction</span></h1>\n" +
                    "            </li>\n" +
                    "        </ol>\n" +
                    "        <p dir=\"ltr\"><span>All disputes involving but not limited to rights conferred, compensation, refunds, and other claims through this policy will be resolved through a two-step Alternate Dispute Resolution mechanism. </span></p>\n" +
                    "        <ol>\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>Stage 1: Mediation</span><span>. In case of a dispute, the matter will first be attempted to be resolved by a sole mediator who is a neutral third party and will be selected at the mutual acceptance of a proposed mediator by both parties. Both parties may raise a name for sole arbitrator and in case both parties accept the proposed name, the said person shall be appointed as sole mediator. In any case the parties are not able to reach a consensus within two proposed mediators, the Company reserves the right to decide who the final mediator is. The decision of the mediator is not binding on both parties, however the parties in good faith will attempt to bind by the decision. </span></p>\n" +
                    "            </li>\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>Stage 2: Arbitration</span><span>. In case that mediation does not yield a result suitable or preferred by any one of the parties, arbitration may follow, the award of which is binding on both parties. The Arbitration Board shall comprise three members &ndash; one appointed by each party and the third member to be nominated by the two appointed members by mutual consent. Arbitration shall be held at [.], The proceedings of arbitration shall be in the English language. The arbitrator&rsquo;s award shall be final and binding on the Parties. If the dispute cannot be resolved by this two-step Alternate Disp1ute Resolution mechanism, it shall be referred to the courts at [.].</span></p>\n" +
                    "            </li>\n" +
                    "        </ol>\n" +
                    "        <div dir=\"ltr\">&nbsp;</div>\n" +
                    "        <ol start=\"17\">\n" +
                    "            <li dir=\"ltr\">\n" +
                    "                <p dir=\"ltr\"><span>Questions and Suggestions</span></p>\n" +
                    "            </li>\n" +
                    "        </ol>\n" +
                    "        <p dir=\"ltr\"><span>If you have any questions or concerns regarding this privacy policy, you should contact us by sending an e-mail to </span><span>[.].</span></p>\n" +
                    "        <p><span>&nbsp;</span></p>\n" +
                    "    </li>\n" +
                    "</ol>";


                // Sent under the same "pageContent" key as the terms body, so both pages pass
                // through the one static-page activity unchanged.
                privacyIntent.putExtra("pageContent", privacyContent);
                // Like the terms page, started without a request code, so onActivityResult never
                // sees it.
                startActivity(privacyIntent);
                // Last case of the switch; any other view id falls out with no action.
                break;
            }
    }

    /**
     * Only RESULT_OK from the contact-info editor, matched by EDIT_PROFILE_REQ, does anything.
     * Cancelled edits and other request codes are ignored, and the returned data Intent is not
     * passed on. The stored result is not reset later. For example, one successful edit followed
     * by a cancelled one still leaves RESULT_OK, which the caller receives once this screen
     * finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass a successful contact-info edit on to the caller
        if(requestCode == Constants.EDIT_PROFILE_REQ && resultCode == Activity.RESULT_OK) {
            // Sets only the result code with no data, so the caller learns that contact info
            // changed but not what it changed to.
            setResult(RESULT_OK);
        }

    }
}
