/*
 * Shows the child lines of one order. The order's status, time and channel are shared by every
 * row, while each line supplies its own title, image, amount and commission. The status picks a
 * label, a color and a strike-through for the commission, and clicking the row or its image opens
 * the child's item detail. A nonzero limit set through setDisplayLimit replaces the row count;
 * zero shows every line.
 */
package cn.valritra.zhmm.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valritra.dt.util.TradeLauncher;
import cn.valritra.dt.view.NetworkImageView;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.vo.Order;
import cn.valritra.zhmm.vo.OrderChild;

import java.util.List;

public class OrderChildAdapter extends BaseAdapter {
	private Activity activity = null;
	private LayoutInflater inflater = null;
	private Order order;
	private List<OrderChild> details;
	private int displayLimit = 0;//为0显示全部，有值按limit显示
	
	public OrderChildAdapter(Activity activity,Order order) {
		this.inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.order = order;
		details = order.detail;
	}
	public void setDisplayLimit(int displayLimit){
		this.displayLimit = displayLimit;
	}
	@Override
	public int getCount() {
		return this.displayLimit==0?details.size():this.displayLimit;
	}
	@Override
	public Object getItem(int position) {
		return this.details.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;
		if (convertView == null){
			convertView = inflater.inflate(R.layout.list_item_order_child, null);
			holder = new OrderViewHolder();
			holder.commission = (TextView) convertView.findViewById(R.id.commission);
			holder.rlContainer = (RelativeLayout) convertView.findViewById(R.id.rl_1);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.orderTime = (TextView) convertView.findViewById(R.id.order_time);
			holder.orderAmount = (TextView) convertView.findViewById(R.id.order_amount);
			holder.advDesc = (TextView) convertView.findViewById(R.id.item_advdesc);
			holder.img = (NetworkImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		}else{
			holder = (OrderViewHolder) convertView.getTag();
		}
		short status = this.order.getStatus();
		final OrderChild orderChild = details.get(position);
		// A missing order time is shown as a dash.
		String ordertime = this.order.getOrdertime()==null?"-":this.order.getOrdertime();
		String statusMsg = "";
		
		// Both listeners open the detail for the child's openiid with the order's channel name, an
		// empty commission and the source code DD.
		holder.rlContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	TradeLauncher.openDetailWithLoginCheck(activity,v,"",order.getAdvname(),orderChild.openiid,"DD");
			}
		});
		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TradeLauncher.openDetailWithLoginCheck(activity,v,"",order.getAdvname(),orderChild.openiid,"DD");
			}
		});
		
		// Status 2 with status_add 3 shows the rebate-credited label in red, and status 2
		// otherwise is a completed trade. Status 0 is a closed trade with the commission struck
		// through, 1 shows the payment time and 3 the order time. Any other status leaves the
		// label empty, so only the colon and the time appear.
		if(status==2){
			if(this.order.getStatus_add()==3){
				statusMsg = "返利到账";
				holder.commission.setTextColor(Color.rgb(255, 68, 68));
				// setFlags(0) clears a strike-through left by a recycled closed-order row; since
				// it clears every paint flag, anti-aliasing is switched back on right after.
				holder.commission.getPaint().setFlags(0);
				holder.commission.getPaint().setAntiAlias(true);
			}else{
				statusMsg = "交易完成";
				holder.commission.setTextColor(Color.rgb(153, 153, 153));
				holder.commission.getPaint().setAntiAlias(true);
			}
		}else if(status==0){
			statusMsg = this.order.getStatus_add()==1?"交易关闭":"交易关闭";
			holder.commission.setTextColor(Color.rgb(153, 153, 153));
			holder.commission.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.commission.getPaint().setAntiAlias(true);//抗锯齿
		}else if(status==1){
			statusMsg = "付款时间";
			holder.commission.setTextColor(Color.rgb(153, 153, 153));
			holder.commission.getPaint().setFlags(0);
			holder.commission.getPaint().setAntiAlias(true);
		} else if (status == 3) {
			statusMsg = "下单时间";
			holder.commission.setTextColor(Color.rgb(153, 153, 153));
			holder.commission.getPaint().setFlags(0);
			holder.commission.getPaint().setAntiAlias(true);
		}
		holder.commission.setText(orderChild.commission);
    	// Any commission text that contains 0.00 anywhere hides the commission view for this row.
    	if(orderChild.commission!=null&&(-1!=orderChild.commission.indexOf("0.00"))){
    		holder.commission.setVisibility(View.GONE);
    	}else{
    		holder.commission.setVisibility(View.VISIBLE);
    	}
    	// A null URL is passed as an empty string, so loadImage still runs once for every row.
    	if(orderChild.imgurl!=null){
    		holder.img.loadImage(orderChild.imgurl, 2);
    	}else{
    		holder.img.loadImage("", 2);
    	}
    	// An order channel of exactly 淘宝 gets the Taobao order badge and any other channel the
    	// Tmall one.
    	if(order.getAdvname().equals("淘宝")) {
            holder.advDesc.setBackgroundResource(R.mipmap.ic_taobao_order);
        }else {
            holder.advDesc.setBackgroundResource(R.mipmap.ic_tmall_order);
        }
		holder.title.setText("          "+orderChild.title);
		holder.orderAmount.setText("￥"+orderChild.orderamount);
		// The label is joined to the time with a full-width colon, and any 00:00:00 time part is
		// cut out of the shown text.
		holder.orderTime.setText(statusMsg+"："+ordertime.replace("00:00:00", ""));
		return convertView;
	}
	class OrderViewHolder {
    	NetworkImageView img;
        RelativeLayout rlContainer;
        TextView title;
        TextView commission;
        TextView orderTime;
        TextView orderAmount;
        TextView advDesc;
    }

}
