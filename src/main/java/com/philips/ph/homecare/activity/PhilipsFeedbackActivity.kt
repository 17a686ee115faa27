/*
 * Runs a feedback screen that either shows a support web page first or goes straight to a text
 * form, then sends the typed text and up to five picked or photographed images by email. A
 * ViewFlipper switches between the web page and the form. A JavaScript bridge in the page moves
 * the flipper forward. The shared images list drives both the thumbnail grid and the attachments,
 * with a trailing null entry acting as the add tile. A pendingEmail flag links the launch of the
 * mail app to a confirmation dialog shown when the user returns.
 */
package com.philips.ph.homecare.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.util.Size
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.AppConfig
import com.philips.ph.homecare.bean.BrandBean
import com.philips.ph.homecare.kit.Share
import io.bravotia.widget.recycler.SpaceItemDecoration
import java.io.File
import kotlin.math.min
import android.webkit.WebChromeClient
import unnamed.Logger2
import unnamed.TextWatcherAdapter
import unnamed.ToastUtil
import unnamed.Utils
import unnamed.ExternalLinkWebViewClient

/**
 * The source extra decides the starting mode: "Device" loads the web page on the first flipper
 * child, and any other value skips to the form with a fixed title.
 */
class PhilipsFeedbackActivity : BasicActivity() {

    companion object {
        /**
         * Returns without starting anything when Utils.isWebViewAvailable is false, and always
         * tags the launch with source "Device", so callers of this method get the web page mode.
         */
        fun start(context: Context, title: String, text: String) {
            if (!Utils.isWebViewAvailable(context)) return
            val intent = Intent(context.applicationContext, PhilipsFeedbackActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("text", text)
            intent.putExtra("source", "Device")
            context.startActivity(intent)
        }

        /**
         * Positive button of the sent dialog: closing the dialog and finishing the activity ends
         * the feedback flow after the user confirms sending.
         */
        private fun onSentDialogConfirm(activity: PhilipsFeedbackActivity, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            activity.finish()
        }

        private fun ignoreDialog(dialog: DialogInterface, which: Int) = Unit

        private fun sendWithShare(activity: PhilipsFeedbackActivity, item: Share.ShareItem) {
            activity.sendEmail(item)
        }

        /**
         * These accessors let the inner classes reach private view state through the owning
         * activity.
         */
        private fun getWebView(activity: PhilipsFeedbackActivity) = activity.webView

        private fun getFlipper(activity: PhilipsFeedbackActivity) = activity.flipper

        private fun getTextMenuItem(activity: PhilipsFeedbackActivity) = activity.textMenuItem

        /**
         * One listener serves the submit button, the done button, the add tile and every thumbnail
         * close button, told apart by view id; any unmatched id is treated as a close button.
         */
        private fun handleClick(activity: PhilipsFeedbackActivity, view: View) {
            when (view.id) {
                R.id.feedback_item_add_id -> view.showContextMenu()
                R.id.feedback_submit_id -> activity.sendFeedbackEmail()
                R.id.feedback_done_id -> activity.finish()
                else -> {
                    // The tag is the adapter position set in bindItem, so removing at it deletes
                    // the thumbnail that was tapped.
                    val position = view.tag as Int
                    activity.images.removeAt(position)
                    // Restores the add tile when the list was full. For example, five images with
                    // no null become four images, and a null is appended, giving size five and a
                    // counter of "4/5".
                    if (!activity.images.contains(null)) {
                        activity.images.add(null)
                    }
                    activity.adapter!!.notifyDataSetChanged()
                    activity.counter.text = "${activity.images.size - 1}/5"
                }
            }
        }
    }

    /**
     * Request codes shared by startActivityForResult and onActivityResult; the permission code is
     * a separate namespace, so reusing 1 does not clash with requestImage.
     */
    private val requestImage = 1
    private val requestCamera = 2
    private val permissionCode = 1

    /**
     * Name under which FeedbackJsBridge is exposed to page scripts; onDestroy removes the
     * interface by the same name.
     */
    private val jsName = "foo"

    /**
     * Target file and content URI for the camera app's output, kept across recreation through
     * onSaveInstanceState so onActivityResult can still find the photo.
     */
    private var photoUri: Uri? = null
    private var photoFile: File? = null

    private lateinit var toolbar: Toolbar
    private var webView: WebView? = null
    private lateinit var editText: EditText
    private lateinit var flipper: ViewFlipper
    private lateinit var counter: TextView
    private var submitView: View? = null
    private var doneView: View? = null
    private var imageList: RecyclerView? = null
    private var adapter: ImageAdapter? = null
    /**
     * Holds at most five ImageItems plus at most one null, which is the add tile. The null is
     * always last while fewer than five images are present.
     */
    private var images = ArrayList<ImageItem?>()
    private var layoutManager: GridLayoutManager? = null
    private var spaceDecoration: SpaceItemDecoration? = null
    private var webClient: FeedbackWebViewClient? = null
    private var textMenuItem: MenuItem? = null
    private lateinit var textWatcher: FeedbackTextWatcher
    /**
     * Nullable so onDestroy can drop it; it must be non-null when initViews runs.
     */
    private var clickListener: View.OnClickListener? = View.OnClickListener { handleClick(this, it) }

    private var title: String? = null
    private var text: String? = null
    private var source: String? = null
    /**
     * Set when a mail intent is launched and consumed in onStart, so the sent dialog appears only
     * after returning from the mail app.
     */
    private var pendingEmail: Boolean = false

    /**
     * Restores the photo file and URI before anything else, because a camera result can arrive in
     * a recreated activity that has lost its fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            savedInstanceState.getString("photoPath")?.let { photoFile = File(it) }
            photoUri = savedInstanceState.getParcelable("photoUri")
        }
        val intent = this.intent
        title = intent.getStringExtra("title")
        text = intent.getStringExtra("text")
        source = intent.getStringExtra("source")
        setContentView(R.layout.activity_feedback_input)
        initToolbar()
        initViews()
        // In web mode the form's submit button is hidden; submission then goes through the options
        // menu item that the bridge reveals.
        if (source == "Device") {
            initWebView()
            submitView!!.visibility = View.GONE
        } else {
            setTitle(R.string.Philips_EnjoySendFeedback)
            flipper.showNext()
        }
    }

    /**
     * Configures the WebView with no caching, DOM storage and JavaScript enabled so the support
     * page and its bridge call can run. It then loads the URL chosen by getSupportUrl.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val url = getSupportUrl()
        Logger2.logInfo("FeedbackActivity", "Support URL = $url")
        webView = findViewById(R.id.feedback_webView_id)
        webView!!.let { webView ->
            val settings = webView.settings
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.useWideViewPort = true
            settings.setSupportZoom(true)
            settings.builtInZoomControls = false
            settings.setSupportMultipleWindows(false)
            settings.domStorageEnabled = true
            settings.javaScriptEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            // setForceDark is only called in dark mode, so a light theme keeps the page's own
            // colours.
            if (isDarkMode()) {
                settings.setForceDark(WebSettings.FORCE_DARK_ON)
            }

            webView.isLongClickable = true
            webView.isScrollbarFadingEnabled = true
            webView.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
            webClient = FeedbackWebViewClient(applicationContext)
            webView.webViewClient = webClient!!
            webView.webChromeClient = FeedbackChromeClient()
            // Page scripts call addFeedback on this object to switch to the feedback form.
            webView.addJavascriptInterface(FeedbackJsBridge(), jsName)
            webView.loadUrl(url)
        }
    }

    private fun initToolbar() {
        toolbar = findViewById(R.id.feedback_toolbar_id)
        setSupportActionBar(toolbar)
        // Shows the up arrow without the app icon; the up press is routed to onBackPressed in
        // onOptionsItemSelected.
        supportActionBar!!.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(false)
        }
    }

    private fun initViews() {
        flipper = findViewById(R.id.feedback_flipper_id)
        editText = findViewById(R.id.feedback_edit_id)
        counter = findViewById(R.id.feedback_number_id)
        submitView = findViewById(R.id.feedback_submit_id)
        doneView = findViewById(R.id.feedback_done_id)
        spaceDecoration = resources.getDimensionPixelSize(R.dimen.dip_10)
                .let { SpaceItemDecoration(it, null) }
        // Seeds the list with the add tile before the adapter sees it, so the grid starts with a
        // single add cell.
        images.add(null)
        adapter = ImageAdapter(images, clickListener!!, this)
        // Three columns in a vertical grid, so five images plus the add tile fill two rows.
        layoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        imageList = findViewById(R.id.feedback_images_id)
        imageList!!.run {
            setHasFixedSize(true)
            layoutManager = this@PhilipsFeedbackActivity.layoutManager
            addItemDecoration(this@PhilipsFeedbackActivity.spaceDecoration!!)
            adapter = this@PhilipsFeedbackActivity.adapter
        }
        textWatcher = FeedbackTextWatcher()
        editText.addTextChangedListener(textWatcher)
        submitView!!.setOnClickListener(clickListener)
        doneView!!.setOnClickListener(clickListener)
    }

    /**
     * Called for the add tile, which bindItem registers for a context menu; the inflated menu
     * offers camera or library.
     */
    override fun onCreateContextMenu(menu: ContextMenu, view: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, view, menuInfo)
        menuInflater.inflate(R.menu.menu_feedback_image, menu)
    }

    /**
     * Camera access is checked first. Without permission a request is made, and
     * onRequestPermissionsResult launches the camera once it is granted.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.feedback_image_camera -> {
                if (Utils.INSTANCE.hasCameraPermission(applicationContext)) {
                    launchCamera()
                } else {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), permissionCode)
                }
            }

            R.id.feedback_image_library -> pickImage()
        }
        return super.onContextItemSelected(item)
    }

    /**
     * The menu item stays disabled until FeedbackTextWatcher sees non-empty text. It is visible at
     * creation only when source is "About"; in web mode the bridge shows it later.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_text, menu)
        textMenuItem = menu.findItem(R.id.menu_text_id)
        textMenuItem!!.setTitle(R.string.Philips_CreateEmail)
        textMenuItem!!.isEnabled = false
        textMenuItem!!.isVisible = (source == "About")
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            R.id.menu_text_id -> {
                sendFeedbackEmail()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only RESULT_OK results are handled here; cancelled picks or photos fall through to the
     * superclass and add nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                requestImage -> {
                    if (data != null) {
                        val uri = data.data
                        if (uri != null) {
                            // Reads the first row of the picked content to confirm it exists, then
                            // builds a square thumbnail of dip_100 pixels with loadThumbnail,
                            // which needs API level 29 or later.
                            val cursor = contentResolver.query(uri, null, null, null, null)!!
                            if (cursor.moveToFirst()) {
                                val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID)
                                val id = cursor.getLong(idx)
                                val dimen = resources.getDimensionPixelSize(R.dimen.dip_100)
                                val size = Size(dimen, dimen)
                                val thumbnail = contentResolver.loadThumbnail(uri, size, null)
                                if (thumbnail != null) {
                                    val imageItem = ImageItem(uri, thumbnail)
                                    addImage(imageItem)
                                }
                            }
                        }
                    }
                }

                // The camera wrote to photoUri through EXTRA_OUTPUT. A "data" bitmap in the result
                // is used if present; otherwise the file is decoded downsampled with
                // decodeOptions.
                requestCamera -> {
                    val bitmap = if (data != null) data.getParcelableExtra<Bitmap>("data") else null
                    val path = photoFile!!.path
                    val uri = photoUri!!
                    val image = bitmap ?: BitmapFactory.decodeFile(path, decodeOptions(path))
                    val imageItem = ImageItem(uri, image)
                    addImage(imageItem)
                }

                else -> super.onActivityResult(requestCode, resultCode, data)
            }
            // Returning here keeps a handled result from also reaching the superclass.
            return
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Persists the pending camera target so the photo can still be matched after the process is
     * recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        photoFile?.let { outState.putString("photoPath", it.path) }
        photoUri?.let { outState.putParcelable("photoUri", it) }
    }

    /**
     * Runs when the user comes back from the mail app; the flag is cleared first, so the dialog
     * shows once per send.
     */
    override fun onStart() {
        super.onStart()
        if (pendingEmail) {
            pendingEmail = false
            showSentDialog()
        }
    }

    /**
     * Only web mode has layered back behaviour. The flipper child chooses the action: child 2
     * exits, child 1 returns to the page, and child 0 walks back through web history before
     * exiting.
     */
    override fun onBackPressed() {
        if (source == "Device") {
            when (flipper.displayedChild) {
                2 -> super.onBackPressed()

                // Leaving the form hides the keyboard and the send item, then restores the page
                // title in place of the form title set by the bridge.
                1 -> {
                    val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(editText.windowToken, 0)
                    textMenuItem!!.isVisible = false
                    flipper.showPrevious()
                    setTitle(webView?.title)
                }

                else -> {
                    if (webView!!.canGoBack()) {
                        webView?.goBack()
                    } else super.onBackPressed()
                }
            }
        } else super.onBackPressed()
    }

    /**
     * Launches the camera only for this activity's request code and when Utils.isAllZero accepts
     * the grant results; anything else goes to the superclass.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == permissionCode && Utils.isAllZero(grantResults)) {
            launchCamera()
        } else super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Detaches adapters, decorations, listeners, the JavaScript interface and the WebView, then
     * nulls the fields. stopLoading comes before destroy, so the page does not keep loading after
     * teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        layoutManager!!.removeAllViews()
        imageList!!.layoutManager = null
        imageList!!.removeItemDecoration(spaceDecoration!!)
        imageList!!.adapter = null
        images.clear()
        submitView?.setOnClickListener(null)
        webView?.stopLoading()
        webView?.removeJavascriptInterface(jsName)
        webView?.webChromeClient = null
        webView?.removeAllViews()
        webView?.destroy()
        editText.removeTextChangedListener(textWatcher)
        doneView?.setOnClickListener(null)
        webClient?.detach()
        webClient = null
        webView = null
        clickListener = null
        adapter = null
        imageList = null
        layoutManager = null
        spaceDecoration = null
    }

    /**
     * The file name uses the current time in milliseconds in the external cache directory.
     * FileProvider turns it into a content URI the camera app can write to.
     */
    private fun launchCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        photoFile = File(externalCacheDir, "${System.currentTimeMillis()}.png")
        photoUri = FileProvider.getUriForFile(this, "com.philips.ph.homecare", photoFile!!)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri!!)
        startActivityForResult(intent, requestCamera)
    }

    /**
     * Prefers ACTION_PICK on the media store and falls back to ACTION_GET_CONTENT. If neither
     * resolves, nothing is launched.
     */
    private fun pickImage() {
        val intent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        if (intent.resolveActivity(packageManager) != null) {
            intent.type = "image/*"
            startActivityForResult(intent, requestImage)
            return
        }
        val contentIntent = Intent(Intent.ACTION_GET_CONTENT)
        contentIntent.type = "image/*"
        if (contentIntent.resolveActivity(packageManager) != null) {
            startActivityForResult(contentIntent, requestImage)
        }
    }

    /**
     * Inserts before the add tile so the tile stays last.
     */
    private fun addImage(item: ImageItem) {
        val i = images.indexOf(null)
        if (i > -1) images.add(i, item)
        else images.add(item)
        // The counter is computed while the null is still present. For example, four images plus
        // null becomes size six, giving "5/5", and then the null is removed.
        counter.text = "${images.size - 1}/5"
        if (images.size == 6) {
            images.remove(null)
        }
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Lists the apps that handle a mailto SENDTO intent; these are only used to pick a target
     * component for the actual SEND_MULTIPLE intent.
     */
    @SuppressLint("QueryPermissionsNeeded")
    private fun sendFeedbackEmail() {
        val applicationContext = applicationContext
        val list = ArrayList<Share.ShareItem>()
        val packageManager = applicationContext.packageManager
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:")
        val resolves = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL)
        resolves.forEach {
            list.add(Share.ShareItem(it, packageManager))
        }
        val share = Share(applicationContext)
        // With no mail app, the intent goes out without a component. With exactly one, it is
        // pinned to that app. With several, a bottom sheet lets the user choose.
        if (list.isEmpty()) {
            sendEmail(null)
        } else if (list.size == 1) {
            sendEmail(list[0])
        } else {
            share.showBottomSheet(this, list, object : Share.ShareSelectListener {
                override fun onItemSelected(item: Share.ShareItem) {
                    sendWithShare(this@PhilipsFeedbackActivity, item)
                }
            })
        }
    }

    /**
     * Builds the email with the support addresses, the title as subject and the typed text as
     * body, plus every image URI. ActivityNotFoundException is caught and shown as a toast.
     */
    private fun sendEmail(share: Share.ShareItem?) {
        try {
            pendingEmail = true
            // A component is set only when both package and activity names are known; otherwise
            // the system resolves the intent.
            val component = if (share != null && share.packageName != null && share.activityName != null) {
                ComponentName(share.packageName, share.activityName)
            } else null
            val intent = Intent(Intent.ACTION_SEND_MULTIPLE).run {
                if (component != null) {
                    this.component = component
                }
                // A wildcard type lets the intent carry both text and image streams.
                type = "*/*"
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra(Intent.EXTRA_EMAIL, resources.getStringArray(R.array.contact_support_email))
                putExtra(Intent.EXTRA_SUBJECT, title)
                // A non-empty text extra is placed above the user's text, separated by a blank
                // line.
                if (text.isNullOrEmpty()) {
                    putExtra(Intent.EXTRA_TEXT, editText.text.toString())
                } else {
                    putExtra(Intent.EXTRA_TEXT, "$text\n\n${editText.text}")
                }
                // A size above one means at least one real image, because the list always holds
                // either a null or five images; the null is skipped when collecting URIs.
                if (images.size > 1) {
                    val list = ArrayList<Uri>()
                    images.forEach { if (it != null) list.add(it.uri) }
                    putExtra(Intent.EXTRA_STREAM, list)
                }
                this
            }
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtil.show(R.string.open_email_fail)
        }
    }

    /**
     * Asks whether the feedback was sent. The negative button does nothing and leaves the user on
     * the form; the positive button finishes the activity. Touches outside the dialog do not
     * cancel it.
     */
    private fun showSentDialog() {
        val dialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(R.string.HMC_DiagSentCheckTitle)
            .setNegativeButton(R.string.HMC_DiagSentCheckButton2, ::ignoreDialog)
            .setPositiveButton(R.string.HMC_DiagSentCheckButton1) { di, which ->
                onSentDialogConfirm(this@PhilipsFeedbackActivity, di, which)
            }
            .create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * When the trueEngage flag is set, trueEngageUrl is used first and purifierSupportUrl second.
     * Without the flag only purifierSupportUrl is tried. If neither yields a URL, a fixed default
     * is returned.
     */
    private fun getSupportUrl(): String {
        val brandBean: BrandBean? = AppConfig.getInstance().philipsBrand
        if (brandBean != null && brandBean.trueEngage) {
            brandBean.trueEngageUrl?.let {
                return it
            }
            brandBean.purifierSupportUrl?.let {
                return it
            }
        } else if (brandBean != null) {
            brandBean.purifierSupportUrl?.let {
                return it
            }
        }

        return "https://support.example/app/faq/US.html"
    }

    /**
     * Decodes only the bounds first to learn the image size, then sets a sample size so the
     * shorter side ends near 100 pixels.
     */
    private fun decodeOptions(srcPath: String): BitmapFactory.Options {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(srcPath, options)
        // For example, a 4000 by 3000 photo gives 3000 / 100 = 30. BitmapFactory rounds this down
        // to a power of two, 16, which yields about 250 by 187. Images shorter than 200 pixels
        // give 0 or 1 and decode at full size.
        options.inSampleSize = min(options.outWidth, options.outHeight) / 100
        options.inInputShareable = true
        options.inPurgeable = true
        // Switching bounds-only decoding off lets the caller's decodeFile return real pixels with
        // these options.
        options.inJustDecodeBounds = false
        return options
    }

    /**
     * Keeps the toolbar title in sync with the page and intercepts one app-specific link.
     */
    private inner class FeedbackWebViewClient(context: Context) : ExternalLinkWebViewClient(context) {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            setTitle(getWebView(this@PhilipsFeedbackActivity)?.title)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Logger2.logDebug("PhilipsFeedbackActivity", "shouldOverrideUrl = $url")
            // The prefix match ignores case. Returning true stops the WebView from loading the
            // link, and the contact screen is opened instead.
            if (url.startsWith("homecare://support/true-engage", true)) {
                runOnUiThread {
                    openContactUs(this@PhilipsFeedbackActivity)
                }
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        private fun openContactUs(activity: PhilipsFeedbackActivity) {
            ContactUsActivity.start(activity)
        }

    }

    /**
     * Also updates the title when loading reaches 100 percent, alongside onPageFinished.
     */
    private inner class FeedbackChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (newProgress == 100) {
                setTitle(getWebView(this@PhilipsFeedbackActivity)?.title)
            }
        }
    }

    /**
     * Bridge methods are called on a WebView background thread, so all view changes go through
     * runOnUiThread.
     */
    private inner class FeedbackJsBridge {
        @JavascriptInterface
        fun addFeedback() {
            // Moves from the page to the form, shows the send item and sets the form title. The
            // menu must already exist for the non-null assertion to hold.
            runOnUiThread {
                getTextMenuItem(this@PhilipsFeedbackActivity)!!.isVisible = true
                getFlipper(this@PhilipsFeedbackActivity).showNext()
                setTitle(R.string.diagnostics)
            }
        }
    }

    /**
     * Enables the send item only while the text field is non-empty.
     */
    private inner class FeedbackTextWatcher : TextWatcherAdapter() {
        override fun afterTextChanged(editable: Editable?) {
            getTextMenuItem(this@PhilipsFeedbackActivity)?.isEnabled = editable != null && editable.isNotEmpty()
        }
    }

    /**
     * Pairs the content URI sent as an attachment with the bitmap shown in the grid.
     */
    data class ImageItem(val uri: Uri, val bitmap: Bitmap)

    /**
     * Renders the shared images list. Null entries become the add tile, and non-null entries
     * become thumbnails with a close button.
     */
    class ImageAdapter(val items: ArrayList<ImageItem?>, val clickListener: View.OnClickListener, val activity: Activity) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = items.size

        /**
         * View type 0 is an image and 1 is the add tile; getItem also returns null for an
         * out-of-range position, which maps to type 1.
         */
        override fun getItemViewType(position: Int): Int = if (getItem(position) != null) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Both layouts use the same ViewHolder, so each must contain feedback_item_image_id;
            // only the close view is allowed to be missing.
            return if (viewType == 1) ViewHolder(Utils.INSTANCE.inflateLayoutInto(activity, parent, R.layout.feedback_image_add_layout))
            else ViewHolder(Utils.INSTANCE.inflateLayoutInto(activity, parent, R.layout.feedback_image_item_layout))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bindItem(holder as ViewHolder, position)

        override fun onViewRecycled(holder: RecyclerView.ViewHolder) = unbindItem(holder as ViewHolder)

        /**
         * The add tile gets the shared click listener and a context menu. A thumbnail gets its
         * bitmap, and its close button carries the position that handleClick removes.
         */
        fun bindItem(holder: ViewHolder, position: Int) {
            val item = getItem(position)
            if (item == null) {
                holder.itemView.setOnClickListener(clickListener)
                activity.registerForContextMenu(holder.itemView)
            } else {
                holder.imageView.setImageBitmap(item.bitmap)
                holder.closeView!!.setOnClickListener(clickListener)
                // The tag is refreshed on each bind because notifyDataSetChanged after a removal
                // shifts the positions.
                holder.closeView.tag = position
                holder.closeView.visibility = View.VISIBLE
            }
        }

        /**
         * Clears listeners, the tag and the context-menu registration so a recycled holder cannot
         * act for its old item.
         */
        fun unbindItem(holder: ViewHolder) {
            holder.itemView.setOnClickListener(null)
            holder.closeView?.setOnClickListener(null)
            holder.closeView?.tag = null
            activity.unregisterForContextMenu(holder.itemView)
        }

        /**
         * Returns null instead of throwing for positions that Utils.isListIndexOutOfRange rejects.
         */
        fun getItem(position: Int): ImageItem? = if (Utils.isListIndexOutOfRange(items, position)) null else items[position]

        /**
         * imageView uses a non-null cast and closeView a nullable one, which matches the bind and
         * unbind code's use of closeView.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val imageView = view.findViewById(R.id.feedback_item_image_id) as ImageView
            val closeView = view.findViewById(R.id.feedback_item_close_id) as ImageView?
        }
    }
}
