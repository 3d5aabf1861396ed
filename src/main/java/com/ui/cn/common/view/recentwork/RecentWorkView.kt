/*
 * Horizontal strip of recent works that turns a leftward drag past the list's end into an
 * over-scroll gesture. ListAdapter shows workData, which setData fills. onInterceptTouchEvent
 * measures the drag from startX and shifts the list by a third of the finger distance. It also
 * forwards that distance to the animateView action, vibrates once past the threshold and, on
 * release past it, notifies the listener. During such a drag listBehavior is attached to the list
 * to take its touches, and it removes itself when the gesture ends.
 */
package com.ui.cn.common.view.recentwork

import android.content.Context
import android.os.Vibrator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ui.cn.R
import com.ui.cn.common.detailpage.util.DetailRouter
import com.ui.cn.common.entity.WorkProfileModel
import com.ui.cn.modules.tabinsp.list.RecentWorkDecoration

import kotlin.math.abs

class RecentWorkView@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {

    private var startX: Float = 0f

    private val TAG = "RecentWorkView"

    /**
     * Starts true. setData or the setAdapter observer sets it true for fewer than 3 items, so
     * short lists never start the over-scroll.
     */
    private var disableSlide: Boolean = true

    val workData = arrayListOf<WorkProfileModel>()

    /**
     * Wraps workData itself, so it must be declared after it; setData mutates that same list
     * instead of replacing it.
     */
    val adapter = ListAdapter(workData)

    private var action: IAnimatorAction? = null;

    private var hasVibrated = false;

    /**
     * Keeps listBehavior from being added twice in one drag; it is cleared when the listener
     * removes itself.
     */
    private var isListenerAdd = false;

    /**
     * Attached only during an over-scroll drag. Returning true from onInterceptTouchEvent makes
     * the RecyclerView send the rest of the gesture here instead of scrolling or dispatching to
     * items.
     */
    private val listBehavior = object :RecyclerView.OnItemTouchListener{
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            parent?.requestDisallowInterceptTouchEvent(false)
            return true;
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            if(e.action == MotionEvent.ACTION_UP || e.action == MotionEvent.ACTION_CANCEL){
                parent?.requestDisallowInterceptTouchEvent(true)
                val recyclerView = findViewById<RecyclerView>(R.id.workList)
                // Detaching on up or cancel lets the next gesture scroll the list normally.
                recyclerView.removeOnItemTouchListener(this)
                isListenerAdd = false;
            }
        }

    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_recent_work, this, true)
        findViewById<RecyclerView>(R.id.workList).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.workList).addItemDecoration(RecentWorkDecoration())
        findViewById<RecyclerView>(R.id.workList).isNestedScrollingEnabled = false;
        findViewById<RecyclerView>(R.id.workList).adapter = adapter

        // If the layout has no animateView, action stays null and the ?: 0 fallbacks below use 0
        // as max move and threshold.
        action = findViewById<RecentAnimAnimator>(R.id.animateView)
    }

    fun setData(data: ArrayList<WorkProfileModel>){
        workData.clear()
        workData.addAll(data)
        adapter.notifyDataSetChanged()
        // Example: two items give true, three give false.
        disableSlide = data.size < 3
    }

    /**
     * Only onChanged (notifyDataSetChanged) updates disableSlide, not item-range notifications.
     * Each call registers another observer.
     */
    fun setAdapter(adapter: RecyclerView.Adapter<*>){
        findViewById<RecyclerView>(R.id.workList).adapter = adapter;
        adapter.registerAdapterDataObserver(object :RecyclerView.AdapterDataObserver(){
            override fun onChanged() {
                disableSlide = adapter.itemCount < 3
            }
        })
    }

    fun setText(text: CharSequence) {
        action?.setText(text)
    }

    fun getStartX(): Float {
        return startX
    }

    fun setStartX(startX: Float) {
        this.startX = startX
    }

    fun getHasVibrated(): Boolean {
        return hasVibrated
    }

    fun setHasVibrated(hasVibrated: Boolean) {
        this.hasVibrated = hasVibrated
    }

    fun isListenerAdd(): Boolean {
        return isListenerAdd
    }

    fun setListenerAdd(isListenerAdd: Boolean) {
        this.isListenerAdd = isListenerAdd
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if(disableSlide){
            //直接滑动父容器
            return super.onInterceptTouchEvent(ev)
        }
        when(ev?.action){
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
            }
            MotionEvent.ACTION_MOVE -> {
                val offsetX = ev.x - startX
                // Goes on only for a leftward or zero offset while the list cannot scroll further
                // right, that is, while it shows its last item; any other move keeps default
                // handling.
                if(!(offsetX <= 0 && !findViewById<RecyclerView>(R.id.workList).canScrollHorizontally(1))){
                    return super.onInterceptTouchEvent(ev)
                }
                if(!isListenerAdd){
                    findViewById<RecyclerView>(R.id.workList).addOnItemTouchListener(listBehavior);
                    isListenerAdd = true;
                }
                // Stops ancestors from taking the gesture while the over-scroll runs.
                this.parent?.requestDisallowInterceptTouchEvent(true)
                // Example: a drag 150 px to the left gives 50, so the list moves 50 px left.
                val absScaleMove = getAbsScaleMove(offsetX);

                // Beyond the max move, the list and the animation stay at their last position.
                if(absScaleMove <= action?.getMaxMove() ?: 0){
                    onListMove(absScaleMove)
                    action?.onMove(absScaleMove)
                }

                // hasVibrated limits the 20 ms vibration to once per gesture and is reset on up or
                // cancel.
                if(!hasVibrated && absScaleMove > action?.getThreshold() ?:0){
                    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                    vibrator?.vibrate(20)
                    hasVibrated = true;
                }

                // Returning false keeps events flowing to the RecyclerView, where listBehavior
                // consumes them.
                return false;
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // The listener fires only for a release left of startX and past the threshold,
                // while onViewReset gets the threshold test on the absolute distance alone.
                if(ev.x - startX < 0 && getAbsScaleMove(ev.x - startX) > action?.getThreshold() ?: 0){
                    listener?.onOverScroll();
                }
                onListReset()
                action?.onViewReset(getAbsScaleMove(ev.x - startX) > action?.getThreshold() ?: 0)
                startX = 0f;
                hasVibrated = false;
            }
        }
        return false;
    }

    private fun getAbsScaleMove(x: Float): Float {
        return abs(x) / 3
    }

    private fun onListMove(x: Float){
        findViewById<RecyclerView>(R.id.workList)?.let {
            it.translationX = -x
        }
    }

    private fun onListReset(){
        findViewById<RecyclerView>(R.id.workList)?.let {
            it.translationX = 0f
        }
    }

    private var listener: OnSlideOverScrollListener? = null;

    fun setOnOverScrollListener(listener: OnSlideOverScrollListener){
        this.listener = listener
    }

    /**
     * Reads the list it was given at bind and click time, so later changes appear after a notify
     * call.
     */
    class ListAdapter(private val dataList: List<WorkProfileModel>): RecyclerView.Adapter<ListAdapter.ListViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
            val view = RecentWorkItemView(parent.context)
            return ListViewHolder(view)
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
            (holder.view as? RecentWorkItemView)?.loadImg(dataList[position])
            (holder.view as? RecentWorkItemView)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Looks up the item at click time by the position captured at bind.
                    DetailRouter.jump2Detail(holder.view.context, dataList[position]);
                }
            })
        }

        class ListViewHolder(val view: View):RecyclerView.ViewHolder(view)

    }

}
