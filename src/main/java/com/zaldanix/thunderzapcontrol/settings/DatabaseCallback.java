/*
 * Receives the downloaded update database as a string and walks it with an XML pull parser,
 * turning each closing tag into changes on the kernel update screen. State passes through static
 * fields of KernelUpdateFragment: the latest text node, the updateFound flag, and the version,
 * checksum, link and buttons that the click listeners read later. On a ThunderZap build, the
 * android tag decides whether the later version, changelog, md5, link and name tags are handled at
 * all, so tag order in the XML matters. On any other build an install card is shown and the
 * version, md5, link and name tags fill it. Fetch or parse failures end in a status message, and
 * the refresh spinner is stopped once parsing ends or the fetch fails.
 */
package com.zaldanix.thunderzapcontrol.settings;

import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.zaldanix.thunderzapcontrol.system.DeviceInfo;
import com.zaldanix.thunderzapcontrolpro.R;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import static com.zaldanix.thunderzapcontrol.settings.KernelUpdateFragment.currentText;
import static com.zaldanix.thunderzapcontrol.settings.KernelUpdateFragment.databaseUrl;
import static com.zaldanix.thunderzapcontrol.settings.KernelUpdateFragment.downloadButton;
import static com.zaldanix.thunderzapcontrol.settings.KernelUpdateFragment.downloadLink;
import static com.zaldanix.thunderzapcontrol.settings.KernelUpdateFragment.flashButton;
import static com.zaldanix.thunderzapcontrol.settings.KernelUpdateFragment.md5Checksum;
import static com.zaldanix.thunderzapcontrol.settings.KernelUpdateFragment.statusText;
import static com.zaldanix.thunderzapcontrol.settings.KernelUpdateFragment.updateFound;
import static com.zaldanix.thunderzapcontrol.settings.KernelUpdateFragment.version;
import static com.zaldanix.thunderzapcontrol.settings.KernelUpdateFragment.view;

/**
 * Callback for the string fetch started by KernelUpdateFragment.checkForUpdate; it keeps the
 * fragment and parent container so cards can be inflated and the listeners it creates can reach
 * the fragment.
 */
class DatabaseCallback implements FutureCallback<String> {

    /**
     * Read by the listeners created here, which reach downloadKernel, flashKernel and kernelDir
     * through it.
     */
    final KernelUpdateFragment fragment;
    /**
     * Passed as the parent to inflate with attach set to false, so layout params resolve but cards
     * are added to ota_layout explicitly.
     */
    final ViewGroup container;

    DatabaseCallback (KernelUpdateFragment fragment, ViewGroup container) {
        this.fragment = fragment;
        this.container = container;
    }

    @Override
    public void onCompleted(Exception e, String result) {
        // A null exception means the fetch succeeded and result holds the body; otherwise the else
        // branch reports the failure.
        if (e == null) {
            try {
                XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
                XmlPullParser parser = xmlFactoryObject.newPullParser();
                parser.setInput(new StringReader(result));
                // Starts at START_DOCUMENT; each loop pass handles one event and advances with
                // next() at the bottom until END_DOCUMENT.
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    // getName() gives the tag name for START_TAG and END_TAG events and null for
                    // text, which is why the name is only used in the END_TAG branch.
                    String name = parser.getName();
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            break;
                        case XmlPullParser.TEXT:
                            // Keeps the latest text node so the following END_TAG can read it; for
                            // an element like <version>3.2</version> this holds 3.2 when the
                            // closing tag arrives. Whitespace between tags also lands here.
                            currentText = parser.getText();
                            break;
                        case XmlPullParser.END_TAG:
                            // Builds that already run ThunderZap get the update comparison; other
                            // builds fall to the else branch, which offers an install.
                            if (DeviceInfo.isThunderZapBuild) {
                                // The android tag carries the minimum SDK level and gates all
                                // later tags through updateFound, so it has to come before them in
                                // the XML.
                                if (name.equalsIgnoreCase("android")) {
                                    int minVersion = Integer.parseInt(currentText);
                                    // Example: with minVersion 24 and SDK_INT 23 the device is too
                                    // old, so the no-update card is shown; with SDK_INT 24 or
                                    // higher updateFound becomes true.
                                    if (android.os.Build.VERSION.SDK_INT < minVersion) {
                                        statusText.setText("No Update Found");
                                        LinearLayout root = (LinearLayout) view.findViewById(R.id.ota_layout);
                                        View childView = fragment.getActivity().getLayoutInflater().inflate(R.layout.card_noupdatefound, container, false);
                                        // Checked before adding so that repeated refreshes do not
                                        // stack a second copy of the same card.
                                        View shownCard = root.findViewById(R.id.card_view_noupdatefound);
                                        View otherCard = view.findViewById(R.id.card_view_updatefound);
                                        // Removes the opposite card that an earlier refresh may
                                        // have left in the layout.
                                        root.removeView(otherCard);
                                        if (shownCard == null)
                                            root.addView(childView);
                                        updateFound = false;
                                    } else
                                        updateFound = true;
                                } else if (name.equalsIgnoreCase("version") && updateFound) {
                                    // The first operand compares two fixed literals that differ,
                                    // so as written only the version comparison decides. If
                                    // toFloat gives 3.2 for the tag and the installed version is
                                    // 3.1, the update card is shown; an equal or lower value shows
                                    // the no-update card.
                                    if ("pro".equals("otatest") ||
                                            DeviceInfo.toFloat(currentText) > DeviceInfo.getThunderZapVersion()) {
                                        statusText.setText("New Update Found");
                                        LinearLayout root = (LinearLayout) view.findViewById(R.id.ota_layout);
                                        View childView = fragment.getActivity().getLayoutInflater().inflate(R.layout.card_updatefound, container, false);
                                        View shownCard = root.findViewById(R.id.card_view_updatefound);
                                        View otherCard = view.findViewById(R.id.card_view_noupdatefound);
                                        root.removeView(otherCard);
                                        if (shownCard == null)
                                            root.addView(childView);
                                        updateFound = true;

                                        // These views live inside the update-found card, so they
                                        // are looked up only after that card is in the layout.
                                        TextView packageName = (TextView) view.findViewById(R.id.packagename);
                                        TextView currentPackage = (TextView) view.findViewById(R.id.currpackagename);
                                        // Html.fromHtml renders the bold, colored span, so the
                                        // package names appear highlighted.
                                        String pack = "New Package: <b><font color=#F44336>ThunderZap " + currentText + "</b></font>";
                                        String currentpack = "Current Package: <b><font color=#F44336>ThunderZap " + DeviceInfo.getThunderZapVersion() + "</b></font>";
                                        packageName.setText(Html.fromHtml(pack));
                                        currentPackage.setText(Html.fromHtml(currentpack));

                                        // Stored in static fields because the later link tag
                                        // attaches click listeners to them; the version tag
                                        // therefore has to come before link in the XML.
                                        downloadButton = (Button) view.findViewById(R.id.download);
                                        flashButton = (Button) view.findViewById(R.id.downloadflash);
                                        // Saved for the zip file name that the download and flash
                                        // listeners build, e.g. ThunderZap-3.2.zip.
                                        version = currentText;

                                    } else {
                                        // Setting updateFound to false makes the changelog, md5,
                                        // link and name tags after this one be ignored.
                                        statusText.setText("No Update Found");
                                        LinearLayout root = (LinearLayout) view.findViewById(R.id.ota_layout);
                                        View childView = fragment.getActivity().getLayoutInflater().inflate(R.layout.card_noupdatefound, container, false);
                                        View shownCard = root.findViewById(R.id.card_view_noupdatefound);
                                        View otherCard = view.findViewById(R.id.card_view_updatefound);
                                        root.removeView(otherCard);
                                        if (shownCard == null)
                                            root.addView(childView);
                                        updateFound = false;
                                    }
                                } else if (name.equalsIgnoreCase("changelog") && updateFound) {
                                    TextView changelog = (TextView) view.findViewById(R.id.changelogText);
                                    // The changelog text is rendered as HTML, so markup inside it
                                    // is shown formatted.
                                    changelog.setText(Html.fromHtml(currentText));
                                } else if (name.equalsIgnoreCase("md5") && updateFound) {
                                    // Passed later through downloadKernel to DownloadCallback to
                                    // verify the downloaded zip.
                                    md5Checksum = currentText;
                                } else if (name.equalsIgnoreCase("link") && updateFound) {
                                    downloadLink = currentText;
                                    // Both buttons start wired to downloading; download-and-flash
                                    // passes flashAfter true so the progress dialog offers a Flash
                                    // button.
                                    downloadButton.setOnClickListener(new DownloadClickListener(this));
                                    flashButton.setOnClickListener(new DownloadFlashClickListener(this));
                                    // If the zip for this version is already in kernelDir,
                                    // downloading is disabled and the second button flashes the
                                    // existing file directly, replacing the listener set just
                                    // above.
                                    if ((new File(fragment.kernelDir + "/ThunderZap-" + version + ".zip").exists())) {
                                        downloadButton.setText("Already Downloaded");
                                        downloadButton.setEnabled(false);
                                        flashButton.setText("Flash");
                                        flashButton.setOnClickListener(new FlashClickListener(this));
                                    }
                                } else if (name.equalsIgnoreCase("name") && updateFound) {
                                    String device = "Device: <b><font color=#F44336>" + currentText + "</b></font>";
                                    TextView deviceName = (TextView) view.findViewById(R.id.device);
                                    deviceName.setText(Html.fromHtml(device));
                                }
                                // Leaves the switch so the non-ThunderZap handling below runs only
                                // for other builds.
                                break;
                            } else {
                                // Runs on every closing tag for a non-ThunderZap build; the
                                // shownCard check keeps the install card from being added more
                                // than once.
                                statusText.setText("Incompatible kernel");
                                LinearLayout root = (LinearLayout) view.findViewById(R.id.ota_layout);
                                View childView = fragment.getActivity().getLayoutInflater().inflate(R.layout.card_installkernel, container, false);
                                View shownCard = root.findViewById(R.id.card_view_installkernel);
                                if (shownCard == null)
                                    root.addView(childView);
                            }
                            // Reached only on non-ThunderZap builds; these tags fill the install
                            // card with the device, the available version and the download data.
                            if (name.equalsIgnoreCase("name")) {
                                String device = "Device: <b><font color=#F44336>" + currentText + "</b></font>";
                                TextView deviceName = (TextView) view.findViewById(R.id.device);
                                TextView currentPackage = (TextView) view.findViewById(R.id.currpackagename);
                                deviceName.setText(Html.fromHtml(device));
                                currentPackage.setText(Html.fromHtml("Current package: <b><font color=#F44336>NOT ThunderZap</font></b>"));
                            } else if (name.equalsIgnoreCase("version")) {
                                // Stored for InstallClickListener, which builds the destination
                                // file name from it.
                                version = currentText;
                                TextView packageName = (TextView) view.findViewById(R.id.packagename);
                                Button install = (Button) view.findViewById(R.id.install);
                                packageName.setText(Html.fromHtml("Available package: <b><font color=#F44336>ThunderZap-" + currentText + "</font></b>"));
                                install.setText("Install ThunderZap-" + currentText);
                            } else if (name.equalsIgnoreCase("md5")) {
                                md5Checksum = currentText;
                            } else if (name.equalsIgnoreCase("link")) {
                                downloadLink = currentText;
                                Button install = (Button) view.findViewById(R.id.install);
                                // Install downloads with flashAfter true, so the dialog offers to
                                // flash once the checksum matches.
                                install.setOnClickListener(new InstallClickListener(this));
                            }
                            break;
                    }
                    // next() throws XmlPullParserException on malformed input, which ends parsing
                    // with the busy message below.
                    event = parser.next();
                }
            } catch (XmlPullParserException e1) {
                // A malformed or truncated response lands here.
                e1.printStackTrace();
                statusText.setText("Server Busy. Please Try Again Later");
            } catch (IOException e1) {
                e1.printStackTrace();
                statusText.setText("Server Busy. Please Try Again Later");
            }
            // Stops the spinner after parsing ends, whether it finished or failed with a caught
            // exception.
            fragment.swipeLayout.setRefreshing(false);
        } else {
            e.printStackTrace();
            fragment.swipeLayout.setRefreshing(false);
            // databaseUrl is empty when the fragment matched none of its device flags, so the
            // failed fetch is reported as an unsupported device rather than a server problem.
            if (databaseUrl.equals("")) {
                statusText.setText("Device not supported");
            } else {
                statusText.setText("Server Busy. Please Try Again Later");
            }
        }
    }
}
