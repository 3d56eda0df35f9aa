/*
 * Lays out search results two per row, and SearchSquare renders each side into a frame container.
 * Row position p shows results 2p and 2p+1. A row is rebuilt only when its pair of result objects
 * changes. Link actions from the rendered views go through the SearchSquare listener to the
 * abstract moveLinkPage.
 */
package net.sytador.common.qstyle.adapter.total;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.qstyle.search.view.SearchSquare;

public abstract class TotalQsquareQflier implements TotalContents {
    public class QsquareQflierHolder extends ViewHolder {
        private FrameLayout mLeftContainer;
        private FrameLayout mRightContainer;

        /**
         * Last bound pair, compared by reference so an unchanged row is not rebuilt.
         */
        private SytadorSearchAPIResult mLeftData;
        private SytadorSearchAPIResult mRightData;

        public QsquareQflierHolder(View itemView) {
            super(itemView);
            mLeftContainer = (FrameLayout) itemView.findViewById(R.id.leftContainer);
            mRightContainer = (FrameLayout) itemView.findViewById(R.id.rightContainer);
        }

        public void setContents(SytadorSearchAPIResult leftContents, SytadorSearchAPIResult rightContents) {
            if (mLeftData != leftContents || mRightData != rightContents) {
                mLeftData = leftContents;
                mRightData = rightContents;
                // The left container keeps its previous view when createView returns null.
                View square = mSearchSquare.createView(mLeftData, true);
                if (square != null) {
                    mLeftContainer.removeAllViews();
                    mLeftContainer.addView(square);
                }
                square = mSearchSquare.createView(mRightData, true);
                // The right side is always cleared, and it gets an empty placeholder View when no
                // view is made, as on the last row of an odd-length list, where right is null.
                mRightContainer.removeAllViews();
                if (square != null)
                    mRightContainer.addView(square);
                else
                    mRightContainer.addView(new View(mContext));
            }
        }
    }

    private Context mContext;
    private SearchSquare mSearchSquare;
    private List<SytadorSearchAPIResult> mDataList;

    public TotalQsquareQflier(Context context, List<SytadorSearchAPIResult> mDataList) {
        mContext = context;
        this.mDataList = mDataList;
        // SearchSquare is created once and reused for every row.
        mSearchSquare = new SearchSquare(context, new SearchSquare.MoveLinkPageListener() {
            @Override
            public void startPage(String action) {
                moveLinkPage(action);
            }
        });
    }

    public int getCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    private SytadorSearchAPIResult getItem(int position) {
        return mDataList != null && position < mDataList.size() ? mDataList.get(position)  : null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_total_qsquare_qflier, parent, false);
        return new QsquareQflierHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        QsquareQflierHolder qsquareHolder = (QsquareQflierHolder)holder;

        // Example: position 2 shows results 4 and 5; with only five results, position 2 gets
        // result 4 and a null right side.
        int mPosition = position * 2;

        SytadorSearchAPIResult left = getItem(mPosition);
        SytadorSearchAPIResult right = getItem(mPosition + 1);
        // Rows without a left result are left as they were.
        if (left != null)
            qsquareHolder.setContents(left, right);
    }

    public void addMoreItem(List<SytadorSearchAPIResult> list) {
        // Null or empty batches, and calls made without an initial list, are ignored.
        if (list != null && list.size() > 0 && mDataList != null) {
            mDataList.addAll(list);
        }
    }

    public abstract void moveLinkPage(String movelink);
}
