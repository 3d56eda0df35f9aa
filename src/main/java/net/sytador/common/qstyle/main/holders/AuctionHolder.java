/*
 * Shows a looping pager of auction items that have not yet ended, in random order, with a page
 * counter and a live countdown for the selected item. bindData filters and shuffles the list,
 * builds the pager adapter once, and on later binds only notifies it. Selecting a page reads that
 * item's end date into endTime and restarts a Handler message chain that writes the remaining time
 * into the TextView tagged with that page. The handler, endTime and the view field are shared by
 * the page listener, the adapter's destroy callback and the timer methods. Subclasses supply tab
 * navigation through the two moveTab methods.
 */
package net.sytador.common.qstyle.main.holders;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Random;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.AuctionItemList;
import net.sytador.common.qstyle.adapter.total.MainAuctionPagerAdapter;
import net.sytador.common.qstyle.main.DataBindable;
import net.sytador.common.qstyle.main.QBaseRecyclerAdapter;
import net.sytador.common.qstyle.views.CategoryBar;
import net.sytador.common.qstyle.views.CategoryMarketBar;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.views.LoopViewPager;

public abstract class AuctionHolder extends QBaseRecyclerAdapter implements DataBindable<AuctionItemList> {
    public static final int VIEW_TYPE = 2;

    private LoopViewPager mViewPager;
    private MainAuctionPagerAdapter mAdapter;
    private AuctionItemList auctionItemList;
    /**
     * Holds only the unexpired items, in shuffled order; shuffleAuctionItemList clears and refills
     * it in place and it is never reassigned, so the reference handed to the adapter at creation
     * stays the current list object.
     */
    private AuctionItemList cutShuffleItemList = new AuctionItemList();
    private TextView mPageCountView, mTitleView;
    /**
     * TextView of the page whose countdown is being drawn; both onPageSelected and the destroy
     * callback overwrite it, and the handler reads it on every tick.
     */
    private TextView view;
    private Handler mHandler;
    /**
     * End date string of the selected item, set by getEndTime; when null or empty, the handler and
     * the destroy callback draw nothing.
     */
    private String endTime;

    public AuctionHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        mViewPager = (LoopViewPager) itemView.findViewById(R.id.home_auction_pager);
        mPageCountView = (TextView) itemView.findViewById(R.id.countText);
        mTitleView = (TextView) itemView.findViewById(R.id.auction_title);
    }

    @Override
    public void bindData(AuctionItemList auctionItems) {
        // A null or empty list collapses the row to zero height (else branch below).
        if (auctionItems != null && auctionItems.size() > 0) {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Rebinding the same list object skips all work, so the shuffle order and the selected
            // page survive ordinary rebinds.
            if (auctionItemList != auctionItems) {
                auctionItemList = auctionItems;
                shuffleAuctionItemList();

                // Every item may have expired or lack an end date, leaving the filtered list
                // empty; the row then collapses to zero height as well.
                if (cutShuffleItemList != null && cutShuffleItemList.size() > 0) {
                    itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    // The adapter, handler and listeners are created only on the first non-empty
                    // bind; later binds with a new list refill cutShuffleItemList and just notify
                    // the existing adapter.
                    if (mAdapter == null) {
                        createHandler();
                        // Clicks inside a page are forwarded to this holder's abstract
                        // three-argument moveTab.
                        mAdapter = new MainAuctionPagerAdapter(getContext(), cutShuffleItemList) {
                            @Override
                            public void clickMoveTab(CategoryBar.TabIndex category, int index, String next) {
                                AuctionHolder.this.moveTab(category, index, next);
                            }
                        };
                        mAdapter.setDestoryCallBack(mCallback);
                        mViewPager.setOnPageChangeListener(pageChangeListener);
                        // Posted so it runs after setAdapter and shuffleIndex, so the counter and
                        // countdown are first drawn for whichever page ends up current. The cast
                        // requires the holder's context to be an Activity.
                        mViewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                ((Activity) getContext()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        pageChangeListener.onPageSelected(mViewPager.getCurrentItem());
                                    }
                                });
                            }
                        });
                        mViewPager.setAdapter(mAdapter);
                        shuffleIndex();
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    // Title taps open the market tab at CategoryMarketBar.auctionIndex, falling
                    // back to index 0 while that static is -1.
                    mTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CategoryMarketBar.auctionIndex != -1) {
                                moveTab(CategoryBar.TabIndex.MARKET, CategoryMarketBar.auctionIndex);
                            } else {
                                moveTab(CategoryBar.TabIndex.MARKET, 0);
                            }
                        }
                    });
                } else {
                    itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                }
            }
        } else {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
    }

    /**
     * Starts the pager on a random page: nextInt(5) gives 0 to 4 inclusive, so 3 makes the fourth
     * page current.
     */
    private void shuffleIndex() {
        Random rnd = new Random();
        int number = rnd.nextInt(5);
        mViewPager.setCurrentItem(number);
        itemView.invalidate();
    }

    /**
     * Rebuilds cutShuffleItemList from auctionItemList, keeping only items whose end date is
     * non-empty and still in the future, then shuffles them. With a null or empty source the
     * previous contents are left untouched.
     */
    private void shuffleAuctionItemList() {
        if (auctionItemList != null && auctionItemList.size() > 0) {
            cutShuffleItemList.clear();

            for (int i = 0; i < auctionItemList.size(); i++) {
                //만료시간이 남은 경매 상품만 랜덤으로 리스트에 포함
                if (!TextUtils.isEmpty(auctionItemList.get(i).getEndDate())) {
                    if (QDateUtil.getRemainingTimeMS(auctionItemList.get(i).getEndDate()) > 0) {
                        cutShuffleItemList.add(auctionItemList.get(i));
                    }
                }
            }
            Collections.shuffle(cutShuffleItemList);
        }

    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The counter is one-based and its total is capped at 5: position 2 shows 3 / 5 for a
            // 7-item list and 3 / 4 for a 4-item list.
            int curpage = position + 1;
            if (cutShuffleItemList != null && cutShuffleItemList.size() > 0) {
                if (cutShuffleItemList.size() > 5) {
                    mPageCountView.setText(curpage + " / " + 5);
                } else {
                    mPageCountView.setText(curpage + " / " + cutShuffleItemList.size());
                }
            }

            //페이지가 바뀔때 자기 자신이면 끝나는 시간 받아와서 초기화 및 스타트
            view = (TextView) mViewPager.findViewWithTag(mViewPager.getCurrentItem());
            // The timer restarts only when the current page's TextView is found; stopTimer runs
            // before startTimer and removes any pending tick, so a second message chain is not
            // started alongside the first.
            if (view != null) {
                // getEndTime indexes cutShuffleItemList directly, so the pager's current item must
                // be a valid index into it.
                getEndTime(mViewPager.getCurrentItem());
                stopTimer();
                startTimer();
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Given to the pager adapter. When called with a page position, it looks up that page's
     * TextView and draws the remaining time once from the shared endTime, without scheduling more
     * ticks. It also replaces the view field, so the next handler tick writes to that page.
     */
    private DestoryCallBack mCallback = new DestoryCallBack() {
        @Override
        public void destoryCall(int position) {
            view = (TextView) mViewPager.findViewWithTag(position);
            // 서버에서 만료일이 없으면 그냥바로 out
            if (!TextUtils.isEmpty(endTime)) {

                // 경매 종료 시간 - 현재시간
                long remainTime = QDateUtil.getRemainingTimeMS(endTime);
                if (remainTime > 0) {
                    // Whole days left are milliseconds divided by 3,600,000 and then by 24,
                    // truncated. For example, 90,000,000 ms is 25 hours and gives 1 day, while 20
                    // hours gives 0 and uses the hour format.
                    int temp = (int) ((remainTime / (1000 * 60 * 60)) / 24);
                    if (temp == 0) {
                        String leftTime = QDateUtil.getRemainingTimeMaxHour(remainTime);

                        if (view != null) {
                            view.setText(String.format(getContext().getResources().getString(R.string.main_auction_left_time), leftTime));
                        }

                    } else {
                        String leftdays = String.format(getContext().getResources().getString(R.string.main_auction_left_days), temp);
                        if (view != null) {
                            view.setText(String.format(getContext().getResources().getString(R.string.main_auction_left_time), leftdays));
                        }
                    }

                } else {
                    if (view != null) {
                        view.setText(getContext().getResources().getString(R.string.main_auction_end));
                    }
                }
            }
        }
    };

    // 끝나는 시간 gallery 위치따라서 불러오기
    private void getEndTime(int position) {
        // With an empty list, endTime keeps its previous value.
        if (cutShuffleItemList != null && cutShuffleItemList.size() > 0) {
            endTime = cutShuffleItemList.get(position).getEndDate();
        }
    }

    /**
     * After this, startTimer, stopTimer and hasMessageCheck do nothing; a tick already queued
     * still runs once but does not reschedule, because handleMessage checks mHandler first.
     */
    public void deleteHandler() {
        mHandler = null;
    }

    /**
     * The handler binds to the looper of the thread calling bindData. With under a day left, each
     * message redraws the countdown and posts message 0 again one second later. With a day or more
     * it draws the day count once and stops; once the time has passed it shows the ended text and
     * stops.
     */
    private void createHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!TextUtils.isEmpty(endTime)) {
                    long remainTime = QDateUtil.getRemainingTimeMS(endTime);
                    if (remainTime > 0) {
                        int temp = (int) ((remainTime / (1000 * 60 * 60)) / 24);
                        //24시간 안남았을때
                        if (temp == 0) {
                            String leftTime = QDateUtil.getRemainingTimeMaxHour(remainTime);
                            if (view != null) {
                                view.setText(String.format(getContext().getResources().getString(R.string.main_auction_left_time), leftTime));
                            }
                            if (mHandler != null) {
                                mHandler.sendEmptyMessageDelayed(0, 1000);
                            }
                        } else {
                            // 24시간이 넘을때

                            if (view != null) {
                                String leftdays = String.format(getContext().getResources().getString(R.string.main_auction_left_days), temp);
                                view.setText(String.format(getContext().getResources().getString(R.string.main_auction_left_time), leftdays));
                            }
                        }
                    } else {
                        // 경매 끝났을때 0이하
                        if (view != null) {
                            view.setText(getContext().getResources().getString(R.string.main_auction_end));
                        }
                    }
                }
            }
        };
    }


    /**
     * Sends message 0 at once so the first redraw is immediate, and clears the application's
     * auction stop-timer flag. It does nothing before createHandler or after deleteHandler.
     */
    public void startTimer() {
        if (mHandler != null) {
            CommApplication.setAuctionStopTimer(false);
            Message message = mHandler.obtainMessage(0);
            mHandler.sendMessage(message);
        }
    }

    /**
     * Removes every pending message 0, which ends the one-second chain.
     */
    public void stopTimer() {
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
    }


    /**
     * True while a message 0 is queued, which stays so for as long as an under-a-day countdown
     * keeps rescheduling.
     */
    public boolean hasMessageCheck() {
        return mHandler != null ? mHandler.hasMessages(0) : false;
    }

    /**
     * Type of the callback the pager adapter receives through setDestoryCallBack; position selects
     * the page whose TextView is redrawn.
     */
    public interface DestoryCallBack {
        public void destoryCall(int position);
    }

    /**
     * Implemented by subclasses to switch tabs; the title tap uses this form.
     */
    public abstract void moveTab(CategoryBar.TabIndex categoryIndex, int index);

    /**
     * The form used by clicks inside pager pages, with an extra string passed through from the
     * adapter.
     */
    public abstract void moveTab(CategoryBar.TabIndex categoryIndex, int index, String url);
}
