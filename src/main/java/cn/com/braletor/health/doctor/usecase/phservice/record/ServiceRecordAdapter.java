/*
 * Supplies a RecyclerView with a list of service records, laid out one of two ways depending on
 * mode. When mode is 1, this year's records come first, or a placeholder row if there are none. A
 * title row follows that toggles whether the earlier records are listed beneath it. In any other
 * mode the first record gets the highlighted layout and the rest get plain rows. setData loads the
 * records and recounts the year split, and getItemCount, getItemViewType and getItem all derive
 * positions from that split.
 */
package cn.com.braletor.health.doctor.usecase.phservice.record;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.ServiceTypeChecker;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode;
import cn.com.braletor.health.doctor.ui.adapter.base.AbstractAdapter;
import cn.com.braletor.health.doctor.util.TimeDate;
import cn.com.braletor.health.doctor.util.ToastUtil;
import cn.com.braletor.health.doctor.view.customize.dialogs.ImcompletedItemsDialogFragment;

import java.util.List;

public class ServiceRecordAdapter extends AbstractAdapter<Data.ServiceNode> {

	/**
	 * Row kinds: highlighted record, placeholder for a year with no records, expand/collapse title
	 * for earlier years, and plain record row.
	 */
	private static final int TYPE_LATEST = 1;
	private static final int TYPE_NO_THIS_YEAR = 2;
	private static final int TYPE_TITLE = 3;
	private static final int TYPE_ITEM = 4;

	public ServiceRecordAdapter(Fragment fragment) {
		super(fragment);
	}

	public ServiceRecordAdapter(Activity activity) {
		super(activity);
	}

	private Data data;
	/**
	 * Only the value 1 turns on the year-split layout; any other value, including the default 0,
	 * uses the plain layout.
	 */
	private long mode;
	/**
	 * Split of the loaded records into this calendar year and earlier, recomputed by countRecords.
	 */
	private int thisYearCount, previousYearsCount;
	private boolean previousYearsExpanded = false;

	/**
	 * Reads the raw list through super.getItemCount and super.getItem, because the overridden
	 * versions of both depend on the counts this method is still computing. A record counts toward
	 * this year when its time node falls in the same year as now.
	 */
	private void countRecords() {
		thisYearCount = 0;
		previousYearsCount = 0;

		if (isDataEmpty()) {
			return;
		}

		int i;
		TimeDate now = TimeDate.now();
		for (i = 0; i < super.getItemCount(); i++) {
			if (TimeDate.from(super.getItem(i).getTimeNode()).isSameYear(now)) {
				thisYearCount++;
			} else {
				previousYearsCount++;
			}
		}
	}

	@Override
	public int getItemLayoutId(int viewType) {
		switch (viewType) {
			case TYPE_LATEST:
				return R.layout.list_item_phservice_lately_records;
			case TYPE_NO_THIS_YEAR:
				return R.layout.no_ti_jian_record_this_year;
			case TYPE_TITLE:
				return R.layout.title_record_before_this_year;
			case TYPE_ITEM:
				return R.layout.list_item_phservice_records;
			default:
				return 0;
		}
	}

	public void setMode(long mode) {
		this.mode = mode;
	}

	/**
	 * Example: 2 records this year and 3 earlier give 2 + 1 = 3 rows while collapsed and 2 + 1 + 3
	 * = 6 when expanded. With none this year the placeholder still takes one row, and with no
	 * earlier records the title row is left out.
	 */
	@Override
	public int getItemCount() {
		if (mode == 1L) {
			// 当年记录（至少一行）+ 往年标题 + 展开时的往年记录
			int itemCount = this.thisYearCount;
			if (itemCount <= 0) {
				itemCount = 1;
			}
			if (!this.previousYearsExpanded) {
				itemCount += this.previousYearsCount > 0 ? 1 : 0;
			} else {
				itemCount += previousYearsCount > 0 ? 1 + previousYearsCount : 0;
			}
			return itemCount;
		}
		return super.getItemCount();
	}

	/**
	 * Mirrors getItemCount: with 2 records this year and 3 earlier, positions 0 and 1 are
	 * highlighted rows, position 2 is the title, and 3 onward are plain rows. Any position not
	 * matched falls through to TYPE_ITEM.
	 */
	@Override
	public int getItemViewType(int position) {
		if (mode == 1) {
			if (position == 0) {
				if (thisYearCount <= 0) {
					// 如果当年为0条，则无当年检查类型
					return TYPE_NO_THIS_YEAR;
				} else {
					return TYPE_LATEST;
				}
			} else {
				// Typing rows by position relies on this year's records occupying the first
				// thisYearCount slots of the loaded list.
				if (this.thisYearCount > 0 && position < thisYearCount) {
					return TYPE_LATEST;
				} else if (previousYearsCount > 0) {
					// The title sits right after this year's block, which is a single row when it
					// holds only the placeholder.
					if (position == (thisYearCount > 0 ? thisYearCount : 1)) {
						// 有往年的记录
						return TYPE_TITLE;
					}
				}
			}
		} else {
			if (position == 0) {
				return TYPE_LATEST;
			}
		}
		return TYPE_ITEM;
	}

	/**
	 * Placeholder and title rows get bare holders because their content needs no fields; the title
	 * is filled in onBindViewHolder. Only the two record holders receive the adapter's item click
	 * listener.
	 */
	@Override
	public RecyclerView.ViewHolder createViewHolder(View itemView, @NonNull ViewGroup parent, int viewType) {
		switch (viewType) {
			case TYPE_LATEST: {
				LatestServiceRecordHolder holder = new LatestServiceRecordHolder(itemView, getActivity());
				holder.setOnItemClickListener(getOnItemClickListener());
				return holder;
			}
			case TYPE_NO_THIS_YEAR:
				return new RecyclerView.ViewHolder(itemView) {};
			case TYPE_TITLE:
				return new RecyclerView.ViewHolder(itemView) {};
			case TYPE_ITEM: {
				ServiceRecordHolder holder = new ServiceRecordHolder(itemView, getActivity());
				holder.setOnItemClickListener(getOnItemClickListener());
				return holder;
			}
		}
		return null;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		int itemViewType = getItemViewType(position);

		switch (itemViewType) {
			// Only position 0 counts as the latest record, which changes the header colour and
			// text and hides the separate date line in bindLatest.
			case TYPE_LATEST:
				((LatestServiceRecordHolder) holder).bindLatest(this.data.spkgWork, getItem(position), position == 0);
				break;
			// The title shows the current expanded state on every bind. Its click flips the state,
			// updates text and arrow at once, then calls notifyDataSetChanged so the row count and
			// types are recomputed and the earlier records appear or disappear.
			case TYPE_TITLE: {
				TextView titleTv = holder.itemView.findViewById(R.id.yearsBeforeTitleTv);
				titleTv.setText(previousYearsExpanded ? "点此收起往年体检记录" : "点此展开往年体检记录");
				titleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, previousYearsExpanded ? R.drawable.ic_indicator_arrow_up : R.drawable.ic_indicator_arrow_down, 0);
				holder.itemView.findViewById(R.id.yearsBeforeTitleTv)
				               .setOnClickListener(v -> {
					               previousYearsExpanded = !previousYearsExpanded;
					               TextView tv = (TextView) v;
					               if (previousYearsExpanded) {
						               tv.setText("点此收起往年体检记录");
						               tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_indicator_arrow_up, 0);
					               } else {
						               tv.setText("点此展开往年体检记录");
						               tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_indicator_arrow_down, 0);
					               }
					               notifyDataSetChanged();
				               });
				break;
			}
			case TYPE_ITEM:
				((ServiceRecordHolder) holder).bind(data.spkgWork, getItem(position));
				break;
		}
	}

	/**
	 * Reads position 0 through the overridden getItem, so in year-split mode with no records this
	 * year it gets null from the placeholder and returns false. A record dated after now is
	 * recent; otherwise it must be at most 30 days old.
	 */
	public boolean isLatestRecent() {
		if (isDataEmpty()) {
			return false;
		}
		SpkgWorkNode node = this.getItem(0);
		if (node == null) {
			return false;
		}

		TimeDate itemDate = TimeDate.from(node.getTimeNode());
		if (itemDate.isAfter(TimeDate.now())) {
			return true;
		}

		return itemDate.getDaysAgo() <= 30L;
	}

	/**
	 * Maps an adapter position to an index in the loaded list; placeholder and title rows return
	 * null. In year-split mode a plain row skips the header rows above it. With records this year
	 * one title row is subtracted, so position thisYearCount + 1 maps to index thisYearCount. With
	 * none this year the placeholder and title are both subtracted, so position 2 maps to index 0.
	 */
	@Override
	@Nullable
	public Data.ServiceNode getItem(int position) {
		int type = getItemViewType(position);
		switch (type) {
			case TYPE_LATEST:
				return super.getItem(position);
			case TYPE_NO_THIS_YEAR:
			case TYPE_TITLE:
				return null;
			case TYPE_ITEM: {
				if (mode != 1L) {
					return super.getItem(position);
				} else {
					int newPos = position - (thisYearCount <= 0 ? 2 : 1);
					return super.getItem(newPos);
				}
			}
			default:
				return super.getItem(position);
		}
	}

	/**
	 * A null argument is ignored and the previous data stays. The counts are recomputed only after
	 * the list is replaced, because they are read from it.
	 */
	public void setData(Data data) {
		if (data == null) {
			return;
		}

		this.data = data;
		this.items.clear();
		this.addItems(data.histories);

		countRecords();
	}

	public static class ServiceRecordHolder extends RecyclerView.ViewHolder {

		private Activity activity;
		private ImageView syncStatusIv;
		private TextView nameTv;
		private TextView tipsTv;
		private TextView dateTv;
		ViewAnimator completeSwitcher;
		private Data.ServiceNode serviceNode;
		TextView imcompletedTv;
		private TextView operatorTv;

		private OnItemClickListener<Data.ServiceNode> clickListener;

		public ServiceRecordHolder(View itemView, Activity activity) {
			super(itemView);
			this.activity = activity;
			syncStatusIv = itemView.findViewById(R.id.syncStatusIv);
			nameTv = itemView.findViewById(R.id.textView);
			tipsTv = itemView.findViewById(R.id.tipsTv);
			dateTv = itemView.findViewById(R.id.dateTv);
			completeSwitcher = itemView.findViewById(R.id.completeSwitcher);
			imcompletedTv = itemView.findViewById(R.id.imcompletedTv);
			operatorTv = itemView.findViewById(R.id.latestOperatorTv);
			// Reports the node from the most recent successful bind, which is null before the
			// first one.
			itemView.setOnClickListener(v -> {
				if (clickListener != null) {
					clickListener.onItemClick(ServiceRecordHolder.this,
							itemView,
							serviceNode,
							getAdapterPosition());
				}
			});
		}

		/**
		 * Clears the row for a missing work or node; the switcher goes to child 1, a state bind
		 * itself never selects.
		 */
		private void resetViews() {
			nameTv.setText(null);
			tipsTv.setVisibility(View.GONE);
			dateTv.setText(null);
			completeSwitcher.setDisplayedChild(1);
			operatorTv.setText(null);
			imcompletedTv.setOnClickListener(null);
		}

		public void bind(SpkgWork work, Data.ServiceNode node) {
			if (work == null || node == null) {
				resetViews();
				return;
			}

			this.serviceNode = node;

			nameTv.setText(work.getName());

			List<Data.Tip> tips = node.tips;
			if (tips == null || tips.isEmpty()) {
				tipsTv.setVisibility(View.GONE);
			} else {
				// Tips are joined as name: value pairs separated by single spaces, and the
				// trailing space is then dropped, so tips A=1 and B=2 give A: 1 B: 2.
				StringBuilder sb = new StringBuilder();
				for (Data.Tip tip : node.tips) {
					sb.append(tip.name).append(": ").append(tip.value).append(" ");
				}
				sb.deleteCharAt(sb.length() - 1);
				tipsTv.setVisibility(View.VISIBLE);
				tipsTv.setText(sb.toString());
			}

			// Item id 1 gets the examination-time label and every other id the follow-up-time
			// label; a null time node shows a placeholder text instead of a date.
			String info = 1L == node.getItemId() ? "体检时间：" : "随访时间：";
			String date = node.getTimeNode() == null ?
			              "暂无" :
			              TimeDate.from(node.getTimeNode())
			                      .format("yyyy/MM/dd");

			this.dateTv.setText(info + date);

			// Switcher child 2 marks a completed record, and child 0 an incomplete one. The
			// incomplete link opens ImcompletedItemsDialogFragment for the listed item ids and for
			// types ServiceTypeChecker reports as editable or recordable. Any other type only
			// shows a toast.
			if (node.isCompleted()) {
				completeSwitcher.setDisplayedChild(2);
				imcompletedTv.setOnClickListener(null);
			} else if (node.getItemId() == 1L ||
					node.getItemId() == 3L ||
					node.getItemId() == 4L ||
					node.getItemId() == 6L ||
					node.getItemId() == 8L ||
					node.getItemId() == 7L ||
					node.getItemId() == 9L ||
					node.getItemId() == 5L ||
					ServiceTypeChecker.isEditableType(node.getItemId())
					|| ServiceTypeChecker.isRecordableType(node.getItemId())) {
				completeSwitcher.setDisplayedChild(0);
				imcompletedTv.setOnClickListener(v -> {
					ImcompletedItemsDialogFragment.showDialog(activity, node.getSpkgId(), node.getItemId(), node.getHealthRecordId(), null, node.getId());
				});
			} else {
				completeSwitcher.setDisplayedChild(0);
				imcompletedTv.setOnClickListener(v -> {
					ToastUtil.show(v.getContext(), "功能正在开发中");
				});
			}

			if (node.hasSynced()) {
				syncStatusIv.setImageResource(R.drawable.bg_synced);
			} else {
				syncStatusIv.setImageResource(R.drawable.bg_not_synced);
			}

			if (TextUtils.isEmpty(node.operatorName)) {
				operatorTv.setText(null);
			} else {
				operatorTv.setText(node.operatorName);
			}
		}

		public void setOnItemClickListener(OnItemClickListener<Data.ServiceNode> clickListener) {
			this.clickListener = clickListener;
		}
	}

	/**
	 * Highlighted record row whose view fields are filled by the generated binding via
	 * ButterKnife.bind.
	 */
	public static class LatestServiceRecordHolder extends RecyclerView.ViewHolder {
		Data.ServiceNode serviceNode;
		@BindView(R.id.latestSyncStatusIv)
		ImageView latestSyncStatusIv;
		@BindView(R.id.latestServiceDateTv)
		TextView latestServiceDateTv;
		@BindView(R.id.completeSwitcher)
		ViewAnimator completeSwitcher;
		@BindView(R.id.imcompletedTv)
		TextView imcompletedTv;
		@BindView(R.id.latestServiceValueTv)
		TextView latestServiceValueTv;
		@BindView(R.id.latestServiceProgressTv)
		TextView latestServiceProgressTv;
		@BindView(R.id.latestOperatorTv)
		TextView latestOperatorTv;
		@BindView(R.id.dateTv)
		TextView dateTv;
		@BindView(R.id.arrowIv)
		ImageView arrowIv;
		@BindView(R.id.latestServiceLayout)
		RelativeLayout latestServiceLayout;

		private OnItemClickListener<Data.ServiceNode> clickListener;
		private Activity activity;

		public LatestServiceRecordHolder(View itemView, Activity activity) {
			super(itemView);

			this.activity = activity;

			ButterKnife.bind(this, itemView);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (clickListener != null) {
						clickListener.onItemClick(LatestServiceRecordHolder.this,
								itemView,
								serviceNode,
								getAdapterPosition());
					}
				}
			});
		}

		/**
		 * A null node or work returns early and leaves the views showing whatever they held
		 * before.
		 */
		public void bindLatest(SpkgWork work, final Data.ServiceNode node, boolean isLastest) {
			if (node == null || work == null) {
				return;
			}

			this.serviceNode = node;

			latestServiceLayout.setVisibility(View.VISIBLE);
			String date = TimeDate.from(node.getTimeNode())
			                      .format("yyyy/MM/dd");

			// 服务信息
			if (isLastest) {
				latestServiceDateTv.setTextColor(Color.parseColor("#FF6666"));
				latestServiceDateTv.setText(String.format(itemView.getContext().getString(R.string.format_latest_service_date), date));
			} else if (node.getItemId() == 1L) {
				latestServiceDateTv.setTextColor(latestServiceDateTv.getContext()
				                                                    .getResources()
				                                                    .getColor(R.color.gray_deep70));
				latestServiceDateTv.setText(work.getName());
			} else {
				latestServiceDateTv.setTextColor(Color.parseColor("#FF6666"));
				latestServiceDateTv.setText(date);
			}

			List<Data.Tip> tips = node.tips;
			if (tips == null || tips.isEmpty()) {
				latestServiceValueTv.setVisibility(View.GONE);
			} else {
				StringBuilder sb = new StringBuilder();
				for (Data.Tip tip : node.tips) {
					sb.append(tip.name)
					  .append(": ")
					  .append(tip.value)
					  .append(" ");
				}
				sb.deleteCharAt(sb.length() - 1);
				latestServiceValueTv.setVisibility(View.VISIBLE);
				latestServiceValueTv.setText(sb.toString());
			}

			// 服务进度
			SpannableStringBuilder builder = new SpannableStringBuilder("服务进度：");
			int color = itemView.getContext()
			                    .getResources()
			                    .getColor(R.color.theme_color_blue);
			int grayColor = Color.parseColor("#515151");
			List<Pair<String, Boolean>> pairs = node.itemChecks;
			// Each check name is appended, coloured theme blue when done or gray when not, and
			// followed by a dash; the last dash is then removed. Checks A done and B pending give
			// the prefix then A-B, with A blue and B gray. With no checks only the prefix is
			// shown.
			if (pairs != null && pairs.size() > 0) {
				for (Pair<String, Boolean> pair : node.itemChecks) {
					int pos = builder.length();
					builder.append(pair.first);
					if (pair.second) {
						builder.setSpan(new ForegroundColorSpan(color), pos, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						builder.setSpan(new ForegroundColorSpan(grayColor), pos, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					builder.append('-');
				}
				builder.delete(builder.length() - 1, builder.length());
			}

			if (node.isCompleted()) {
				completeSwitcher.setDisplayedChild(2);
				imcompletedTv.setOnClickListener(null);
			} else if (node.getItemId() == 1L ||
					node.getItemId() == 3L ||
					node.getItemId() == 4L ||
					node.getItemId() == 6L ||
					node.getItemId() == 8L ||
					node.getItemId() == 7L ||
					node.getItemId() == 9L ||
					node.getItemId() == 5L ||
					ServiceTypeChecker.isEditableType(node.getItemId())
					|| ServiceTypeChecker.isRecordableType(node.getItemId())) {
				completeSwitcher.setDisplayedChild(0);
				imcompletedTv.setOnClickListener(v -> {
					ImcompletedItemsDialogFragment.showDialog(activity, node.getSpkgId(), node.getItemId(), node.getHealthRecordId(), null, node.getId());
				});
			} else {
				completeSwitcher.setDisplayedChild(0);
				imcompletedTv.setOnClickListener(v -> {
					ToastUtil.show(v.getContext(), "功能正在开发中");
				});
			}
			latestServiceProgressTv.setText(builder);

			if (node.hasSynced()) {
				latestSyncStatusIv.setImageResource(R.drawable.bg_synced);
			} else {
				latestSyncStatusIv.setImageResource(R.drawable.bg_not_synced);
			}

			if (TextUtils.isEmpty(node.operatorName)) {
				latestOperatorTv.setText(null);
			} else {
				latestOperatorTv.setText(node.operatorName);
			}

			// The first row already carries the date in its header, so the separate labelled date
			// line is hidden there and shown only on other rows.
			if (isLastest) {
				dateTv.setVisibility(View.GONE);
			} else {
				dateTv.setVisibility(View.VISIBLE);

				String info = ((node.getItemId() == 1L) ?
				               "体检时间：" : "随访时间：");
				String dateStr = node.getTimeNode() == null ?
				                 "暂无" :
				                 TimeDate.from(node.getTimeNode())
				                         .format("yyyy/MM/dd");
				dateTv.setText(info + dateStr);
			}
		}

		public void setOnItemClickListener(OnItemClickListener<Data.ServiceNode> clickListener) {
			this.clickListener = clickListener;
		}
	}
}
