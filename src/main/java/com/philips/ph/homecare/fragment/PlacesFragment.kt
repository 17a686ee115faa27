/*
 * Shows a list of places from a cloud API: the top level when created without arguments, or the
 * children of the place passed in as "object". The root instance also offers an action-bar search
 * by name. Two AsyncTasks do the fetching and report back in onPostExecute, which fills either
 * places or searchResults, hands that list to the single adapter, and switches between the list
 * and a hint text. The host activity must implement OnPlaceInteraction. It gets selections and the
 * title, and bindLifecycle is called before the initial load and each search, with unbindLifecycle
 * in each task's onPostExecute. onDestroy cancels pending tasks before releasing the views.
 */
package com.philips.ph.homecare.fragment

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.philips.ph.homecare.R
import com.philips.ph.homecare.adapter.BaseRecyclerAdapter
import com.philips.ph.homecare.adapter.PlacesAdapter
import com.philips.ph.homecare.bean.PlaceBean
import unnamed.CloudApi
import unnamed.ContentResponse
import unnamed.Failures
import unnamed.Utils

class PlacesFragment : Fragment(), BaseRecyclerAdapter.OnItemClickListener {
    private var rootView: View? = null
    private var hintView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: PlacesAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var dividerDecoration: DividerItemDecoration? = null
    /**
     * Cached parent-level list, kept after loading so onViewCreated and clearing the search reuse
     * it instead of fetching again.
     */
    private var places: ArrayList<PlaceBean>? = null
    /**
     * Separate list for search hits, so ending a search can put places back into the adapter
     * without a new request.
     */
    private var searchResults: ArrayList<PlaceBean>? = null
    /**
     * Parent place from the arguments, or null for the root list; its placeId selects which
     * children are fetched.
     */
    private var place: PlaceBean? = null

    private var listener: OnPlaceInteraction? = null
    private var placesManager: CloudApi? = null

    private var searchView: SearchView? = null
    private var menu: Menu? = null
    /**
     * True from a submitted query until the text is cleared or the search view closes. It restores
     * the search view when the menu is rebuilt and is passed to onPlaceSelected.
     */
    private var searchActive: Boolean = false
    private var queryListener: SearchQueryListener? = null

    private var searchTask: PlaceSearchTask? = null
    private var parentTask: ParentPlacesTask? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host must be the listener; the API instance is obtained from the same context.
        if (context is PlacesFragment.OnPlaceInteraction) {
            this.listener = context
            this.placesManager = CloudApi.getInstance(context)
        } else {
            Failures.fail(context, " must implement OnPlaceInteraction")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val args = arguments

        // Only the root instance gets the search menu. A child instance reads its parent and sets
        // its level to 1; place!! throws if the bundle lacks "object".
        if (args == null) {
            setHasOptionsMenu(true)
        } else {
            place = args.getParcelable("object")
            place!!.level = 1
        }

        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_search, menu)

        searchView = (MenuItemCompat.getActionView(menu.getItem(0)) as SearchView)

        // The listener outlives menu rebuilds, so its queryText survives for the restore below.
        if (queryListener == null) {
            queryListener = SearchQueryListener()
        }

        // Reopens the search view with the last query; submit is false, so no new search starts.
        if (searchActive) {
            searchView!!.isIconified = false
            searchView!!.setQuery(queryListener!!.queryText, false)
        }

        searchView!!.setOnQueryTextListener(queryListener)
        searchView!!.setOnCloseListener(queryListener)

        this.menu = menu
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view is inflated once and returned on later calls until onDestroy clears it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_places_layout, container, false)

            hintView = rootView!!.findViewById(R.id.places_hintView_id)
            recyclerView = rootView!!.findViewById(R.id.places_recyclerView_id)

            recyclerView!!.setHasFixedSize(true)

            dividerDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                setDrawable(
                    VectorDrawableCompat.create(
                        resources,
                        R.drawable.divider_line, requireActivity().theme
                    )!!
                )
            }

            recyclerView!!.addItemDecoration(dividerDecoration!!)

            layoutManager = LinearLayoutManager(null, LinearLayoutManager.VERTICAL, false)

            recyclerView!!.layoutManager = layoutManager
        }

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()

        // Tasks are cancelled first; a cancelled AsyncTask skips onPostExecute, so no callback
        // touches the views nulled below.
        cancelParentTask()
        cancelSearchTask()

        if (recyclerView != null) {
            layoutManager!!.removeAllViews()

            recyclerView!!.adapter = null
            recyclerView!!.layoutManager = null

            if (dividerDecoration != null) {
                recyclerView!!.removeItemDecoration(dividerDecoration!!)
            }
        }

        if (adapter != null) {
            adapter!!.clearReferences()
        }

        places = null

        dividerDecoration = null
        adapter = null
        rootView = null
        recyclerView = null
        layoutManager = null

        place = null
    }

    override fun onDestroyOptionsMenu() {
        if (searchView != null) {
            searchView!!.setOnQueryTextListener(null)
            searchView!!.setOnCloseListener(null)
            searchView = null
        }

        menu = null
    }

    override fun onDetach() {
        super.onDetach()

        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fetches only when nothing is cached, e.g. on the first view creation or after a failed
        // load left places null.
        if (Utils.isListEmpty(places)) {
            listener!!.bindLifecycle()

            // A null id asks fetchStandards for the top level.
            loadParentPlaces(if (place != null) place!!.placeId else null)
        }
    }

    private fun cancelSearchTask() {
        if (searchTask != null && !searchTask!!.isCancelled && searchTask!!.status != AsyncTask.Status.FINISHED) {
            searchTask!!.cancel(true)

            // A cancelled task skips onPostExecute, so its binding is released here.
            listener?.unbindLifecycle()
        }

        searchTask = null
    }

    private fun cancelParentTask() {
        // Only a task that is still running is cancelled; the field is cleared either way.
        if (parentTask != null && !parentTask!!.isCancelled && parentTask!!.status != AsyncTask.Status.FINISHED) {
            parentTask!!.cancel(true)
        }

        parentTask = null
    }

    private fun loadParentPlaces(parentPlaceId: String?) {
        // Drops any earlier parent load so only the latest response fills the list.
        cancelParentTask()

        parentTask = ParentPlacesTask(parentPlaceId).apply {
            execute()
        }
    }

    override fun onStart() {
        super.onStart()

        listener!!.setActionTitle(getString(R.string.Places_AddPlace))
    }

    private fun showHint(strId: Int) {
        hintView!!.setText(strId)
        recyclerView!!.visibility = View.GONE
        hintView!!.visibility = View.VISIBLE
    }

    private fun showList() {
        recyclerView!!.visibility = View.VISIBLE
        hintView!!.visibility = View.GONE
    }

    /**
     * The first call creates the adapter and attaches it to the RecyclerView; later calls only
     * swap its item list, alternating between places and searchResults.
     */
    private fun updateAdapter(places: ArrayList<PlaceBean>?) {
        if (adapter == null) {
            adapter = PlacesAdapter(places, requireContext()).apply {
                setOnItemClickListener(this@PlacesFragment)
            }

            recyclerView!!.adapter = adapter
        } else {
            adapter!!.setItems(places)
        }
    }

    override fun onItemClick(itemView: View, position: Int) {
        // A null item at that position is ignored.
        val item = adapter!!.getItem(position) as PlaceBean? ?: return

        // Passes the parent place and whether the row came from a search result.
        listener!!.onPlaceSelected(position, item, place, searchActive)
    }

    private fun runSearch(placeName: String?) {
        // Cancelling unbinds any earlier pending search, then one new binding is taken for this
        // one.
        cancelSearchTask()

        listener!!.bindLifecycle()

        searchTask = PlaceSearchTask(placeName).apply {
            execute()
        }
    }

    private inner class ParentPlacesTask internal constructor(private val parentPlaceId: String?) :
        AsyncTask<Void, Void, ContentResponse>() {
        override fun doInBackground(vararg params: Void?): ContentResponse {
            // Runs off the main thread; a null parent id loads the top level.
            return placesManager!!.fetchStandards(parentPlaceId)
        }

        // The current place is listed first unless it is a continent or a country.
        private fun isNotRegion(place: PlaceBean?): Boolean {
            return place != null && place.type != "continent" && place.type != "country"
        }

        override fun onPostExecute(fetchContentData: ContentResponse) {
            // Clearing the field lets cancelParentTask skip a task that has already finished.
            parentTask = null

            listener!!.unbindLifecycle()

            // On success the list is rebuilt in place. E.g. a city parent with 3 children gives 4
            // rows, city first; a country parent with 3 children gives 3 rows.
            if (fetchContentData.isSuccess) {
                if (places == null) {
                    places = ArrayList()
                } else {
                    places!!.clear()
                }

                if (!Utils.isListEmpty(fetchContentData.data)) {
                    places!!.addAll(fetchContentData.data)
                }

                if (isNotRegion(place)) {
                    places!!.add(0, place!!)
                }

                updateAdapter(places)
                showList()
            } else {
                // On failure places keeps its old contents or stays null, so clearing a search
                // later retries the load.
                showHint(R.string.network_obtain_data_fail)
            }

            // The response is closed once its data has been copied out.
            fetchContentData.close()
        }
    }

    private inner class PlaceSearchTask internal constructor(private val placeName: String?) :
        AsyncTask<Void, Void, ContentResponse>() {
        override fun doInBackground(vararg params: Void?): ContentResponse {
            return placesManager!!.fetchContent(placeName)
        }

        override fun onPostExecute(fetchContentData: ContentResponse) {
            // Cleared so a later cancelSearchTask does not call unbindLifecycle again for this
            // finished task.
            searchTask = null

            listener!!.unbindLifecycle()

            if (fetchContentData.isSuccess) {
                if (searchResults == null) {
                    searchResults = ArrayList()
                } else {
                    searchResults!!.clear()
                }

                // An empty hit list shows the no-results hint, and the adapter still gets the
                // empty list, so the previous rows are gone when the list is shown again.
                if (Utils.isListEmpty(fetchContentData.data)) {
                    showHint(R.string.Text_NoResults)
                } else {
                    showList()
                    searchResults!!.addAll(fetchContentData.data)
                }

                updateAdapter(searchResults)
            } else {
                showHint(R.string.network_obtain_data_fail)
            }

            fetchContentData.close()
        }
    }

    private inner class SearchQueryListener : SearchView.OnQueryTextListener, SearchView.OnCloseListener {
        internal var queryText: String? = null
            private set

        override fun onQueryTextSubmit(query: String): Boolean {
            // Submitting the same non-empty query again starts no search and returns false to the
            // SearchView.
            if (!TextUtils.isEmpty(queryText) && TextUtils.equals(queryText, query)) {
                return false
            }

            searchActive = true
            queryText = query

            runSearch(query)

            return true
        }

        override fun onQueryTextChange(newText: String): Boolean {
            // Clearing the text ends search mode and shows the parent list again, reloading it
            // when it was never fetched.
            if (TextUtils.isEmpty(newText)) {
                cancelSearchTask()

                searchActive = false
                queryText = null

                showList()

                if (Utils.isListEmpty(places)) {
                    loadParentPlaces(if (place != null) place!!.placeId else null)
                } else {
                    updateAdapter(places)
                }
                return true
            }

            // Typing a non-empty text does not search; only a submit does.
            return false
        }

        override fun onClose(): Boolean {
            // Resets search state but leaves the adapter contents as they are; returning false
            // lets the SearchView handle the close itself.
            searchActive = false
            queryText = null

            return false
        }
    }

    /**
     * Contract the host activity implements; onAttach rejects a context without it.
     */
    interface OnPlaceInteraction {
        fun onPlaceSelected(position: Int, place: PlaceBean, parent: PlaceBean?, fromSearch: Boolean)

        fun setActionTitle(title: String)

        fun bindLifecycle()

        fun unbindLifecycle()
    }

    companion object {

        /**
         * With a null bean no arguments are set, giving the root list with search. Otherwise the
         * bundle holds bean.copy(), not the caller's bean.
         */
        @Synchronized
        fun newInstance(bean: PlaceBean?): PlacesFragment {
            return PlacesFragment().apply {
                if (bean != null) {
                    val clone = bean.copy()

                    val args = Bundle()

                    args.putParcelable("object", clone)

                    arguments = args
                }
            }
        }
    }
}
