/*
 * Binds a list of e-ticket vouchers into recycled list rows. getView inflates the layout given to
 * the constructor only when no recycled row is available, caches its child views in a ViewHolder
 * stored as the row tag, and then refills every field from the item at that position. Each bind
 * picks the number label from the ticket type and status, covers tickets with no usable quantity
 * or a past expiry with a mask (using isExpireTicket), and builds coloured spans for the quantity
 * and the dates. Image loading goes through the shared loader taken from the application class.
 */
package net.sytador.common.qstyle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.ETicketSimpleInfo;
import net.sytador.common.utils.QMathUtils;

public class VoucherListAdapter extends ArrayAdapter<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> {
	protected ImageLoader imageLoader;
	/**
	 * Layout resource inflated for each new row; the same id is also passed to the superclass.
	 */
	int resId;

	public VoucherListAdapter(Context context, int textViewResourceId, List<ETicketSimpleInfo.SytadorMobileETicketSimpleInfo> objects) {
		super(context, textViewResourceId, objects);

		this.imageLoader = CommApplication.getUniversalImageLoader();
		resId = textViewResourceId;
	}

	/**
	 * Cached child views of one row, so a recycled row skips repeated findViewById lookups.
	 */
	static class ViewHolder {
		public TextView voucherCartNo;
		public TextView voucherTitleText, voucherQtyText, voucherExpireDateText, voucherOptionText;
		public ImageView voucherImage, voucherImageBg, voucherDivider;
		public View voucherMaskView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		final ViewHolder viewHolder;

		// A null convertView means there is no row to reuse, so a fresh row is inflated and its
		// holder built; otherwise the holder saved earlier with setTag is read back.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing the parent with attachToRoot false gives the row the list's layout
			// parameters without adding it, since the list adds the returned row itself.
			row = inflater.inflate(this.resId, parent, false);

			viewHolder.voucherCartNo = (TextView) row.findViewById(R.id.voucher_cart_no_text);
			viewHolder.voucherTitleText = (TextView) row.findViewById(R.id.voucher_ticket_title_text);
			viewHolder.voucherQtyText = (TextView) row.findViewById(R.id.voucher_qty_text);
			viewHolder.voucherExpireDateText = (TextView) row.findViewById(R.id.voucher_expire_date_text);
			viewHolder.voucherOptionText = (TextView) row.findViewById(R.id.voucher_option_text);

			viewHolder.voucherImage = (ImageView) row.findViewById(R.id.voucher_goods_image);
			viewHolder.voucherImageBg = (ImageView) row.findViewById(R.id.voucher_goods_image_bg);
			viewHolder.voucherDivider = (ImageView) row.findViewById(R.id.voucher_list_divider);
			viewHolder.voucherMaskView = row.findViewById(R.id.voucher_mask_view);

			// The placeholder background is set once, when the row is created, because it does not
			// vary per item.
			viewHolder.voucherImageBg.setImageResource(R.drawable.shopping_loading_400);

			row.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) row.getTag();
		}

		ETicketSimpleInfo.SytadorMobileETicketSimpleInfo data = getItem(position);

		if (data != null) {
			// set image
			String imageURL = data.getGdImageUrl();
			// With no URL, the pending load for this recycled ImageView is cancelled and the image
			// cleared, so a picture requested for an earlier item cannot land in this row.
			if (imageURL != null) {
				imageLoader.displayImage(imageURL, viewHolder.voucherImage, CommApplication.getUniversalDisplayImageOptions());
			} else {
				imageLoader.cancelDisplayTask(viewHolder.voucherImage);
				viewHolder.voucherImage.setImageDrawable(null);
			}

			// set cart / QFLIER number
			String ticketType = data.getTicketType();
			if (!TextUtils.isEmpty(ticketType)) {
                if (ticketType.equals("QFLIER")) {
                    // QFLIER tickets show the pack number when status is S3, or when status is S2
                    // and the original contract number parses above zero; for example S2 with an
                    // OrgContrNo of 0 falls through to the QFLIER label with the contract number.
                    // getStatus must be non-null here.
                    if( (QMathUtils.parseInt(data.getOrgContrNo()) > 0 && data.getStatus().equals("S2"))
                            || data.getStatus().equals("S3") )
                        viewHolder.voucherCartNo.setText(getContext().getResources().getString(R.string.voucher_cart_no) + " " + data.getPackNo());
                    else
                        viewHolder.voucherCartNo.setText(getContext().getResources().getString(R.string.voucher_qflier_no) + " " + data.getContrNo());
                } else {
                    viewHolder.voucherCartNo.setText(getContext().getResources().getString(R.string.voucher_cart_no) + " " + data.getPackNo());
                }
			} else {
				// Cleared rather than skipped, so a recycled row does not keep the previous item's
				// number.
				viewHolder.voucherCartNo.setText("");
			}

			// set disable mask for used up or expired tickets
			if ("0".equals(data.getUsableQty()) || isExpireTicket(data)) {
				// The mask applies when the usable quantity is exactly "0" or the ticket has
				// expired; an empty quantity does not pass the first test, even though it is
				// displayed as 0 below.
				viewHolder.voucherMaskView.setBackgroundColor(Color.parseColor("#77888888"));
			} else {
				// Colour 0 is fully transparent, which removes a mask left over from a previous
				// item.
				viewHolder.voucherMaskView.setBackgroundColor(0);
			}

			viewHolder.voucherTitleText.setText(data.getGdNm());

			// set qty
			viewHolder.voucherQtyText.setText("");
			// setText("") comes first because append would otherwise add onto the text of a
			// recycled row.
			viewHolder.voucherQtyText.append(getContext().getResources().getString(R.string.voucher_qty) + " ");

			String usableQty = data.getUsableQty();
			// A null or empty usable quantity is shown as 0.
			if (TextUtils.isEmpty(usableQty)) {
				usableQty = "0";
			}
			SpannableStringBuilder spCount = new SpannableStringBuilder(usableQty);
			spCount.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3f47")), 0, usableQty.length(), 33); // set color
			spCount.setSpan(new StyleSpan(Typeface.BOLD), 0, usableQty.length(), 33);

			viewHolder.voucherQtyText.append(spCount);
			// The line ends up like the label followed by 3 / 5, with only the usable count
			// coloured and bold.
			viewHolder.voucherQtyText.append(" / " + data.getQty());

			// set expire date
			String date;

			// QFLIER tickets show the reservation time and hide the line when it is empty; every
			// other type always shows a validity period.
			if("QFLIER".equals(ticketType))
			{
				date = data.getRsvTime();
				if(!TextUtils.isEmpty(date)){
					viewHolder.voucherExpireDateText.setVisibility(View.VISIBLE);
					viewHolder.voucherExpireDateText.setText(getContext().getResources().getString(R.string.voucher_rvs_time) +" : ");
					SpannableStringBuilder spDate = new SpannableStringBuilder(date);
					spDate.setSpan(new ForegroundColorSpan(Color.parseColor("#00b1c9")), 0, date.length(), 33);
					viewHolder.voucherExpireDateText.append(spDate);
				}else{
					viewHolder.voucherExpireDateText.setVisibility(View.GONE);
				}
			}
			else
			{
				date = "";
				viewHolder.voucherExpireDateText.setVisibility(View.VISIBLE);
				viewHolder.voucherExpireDateText.setText(getContext().getResources().getString(R.string.voucher_period) + " : ");
				// Both dates are cut to their first ten characters, so each must be at least that
				// long; the expire date is required, while an empty start date gives " ~ "
				// followed by the expiry's first ten characters.
				if(!TextUtils.isEmpty(data.getStartDate()))
					date = data.getStartDate().substring(0, 10);
				date = date + " ~ " + data.getExpireDate().substring(0, 10);

				SpannableStringBuilder spDate = new SpannableStringBuilder(date);
				spDate.setSpan(new ForegroundColorSpan(Color.parseColor("#00b1c9")), 0, date.length(), 33);
				viewHolder.voucherExpireDateText.append(spDate);
			}



			// set options
			viewHolder.voucherOptionText.setText(data.getOptionInfo());

			// set divider

			if (getCount() > 1 && position < getCount() - 1) { // only visible(first ~ last -1 item)
				viewHolder.voucherDivider.setVisibility(View.VISIBLE);
			} else {
				viewHolder.voucherDivider.setVisibility(View.GONE);
			}
		}

		return row;
	}

	/**
	 * Starts as expired, so an expiry string that fails to parse counts as expired; an expiry
	 * equal to the current millisecond still counts as valid.
	 */
	private boolean isExpireTicket(ETicketSimpleInfo.SytadorMobileETicketSimpleInfo data) {
		boolean isExpire = true;
		String endDate = data.getExpireDate();
		try {
			long endMs = getTimeStringToMs(endDate);
			long currentMS = System.currentTimeMillis();

			if (endMs >= currentMS) isExpire = false;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return isExpire;
	}

	private long getTimeStringToMs(String time) throws ParseException {
		// A new formatter is built on each call and reads the string in the device's default time
		// zone; text not matching this pattern raises ParseException to isExpireTicket.
		SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
		Date date = sdf.parse(time);

		return date.getTime();
	}
}
