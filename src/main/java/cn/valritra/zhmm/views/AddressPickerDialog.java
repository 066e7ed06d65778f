/*
 * Builds a full-width picker, anchored to the bottom of the screen, with three wheels for
 * province, city and district, filled from a JSON asset, and reports the chosen combination as one
 * string. onCreate parses the asset once into the provinces array and fills each wheel starting at
 * index 0. The province and city select listeners then rebuild the lower wheels from that array,
 * with selectedProvince and selectedCity carrying the current position between callbacks. The
 * finish button builds the result from the selected text of each wheel.
 */
package cn.valritra.zhmm.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.valritra.zhmm.R;
import cn.valritra.zhmm.util.AssetReader;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.vo.AddressVo;
import cn.valritra.zhmm.vo.MapBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressPickerDialog extends Dialog {
	private AddressSelectListener listener;
	WheelView provinceWheel;
	WheelView cityWheel;
	WheelView districtWheel;
	private ArrayList<MapBean> provinceList;
	private ArrayList<MapBean> cityList;
	private ArrayList<MapBean> districtList;
	AddressVo[] provinces;
	/**
	 * These are indexes into provinces and its city array; starting at 0 makes the first fill in
	 * onCreate show the first province's first city.
	 */
	private int selectedProvince = 0;
	private int selectedCity = 0;

	public AddressPickerDialog(Context context) {
		super(context, R.style.dialog_style);
	}

	public void setListener(AddressSelectListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_dialog_address);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);

		findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AddressPickerDialog.this.dismiss();
				// The result is the province text plus a province suffix, the city text plus a
				// city suffix, then the district text with no suffix; for example, wheels showing
				// A, B and C give "A省B市C".
				listener.onAddressSelected(provinceWheel.getSelectedText()+"省"+cityWheel.getSelectedText()+"市"+districtWheel.getSelectedText());
			}
		});
		
		provinceWheel = (WheelView) findViewById(R.id.wheel1);
		cityWheel = (WheelView) findViewById(R.id.wheel2);
		districtWheel = (WheelView) findViewById(R.id.wheel3);
		
		provinceList = new ArrayList<MapBean>();
		cityList = new ArrayList<MapBean>();
		districtList = new ArrayList<MapBean>();
		// The asset must hold a JSON object whose "sheng" field is an array of AddressVo, each
		// with a city array whose entries carry a name and an area string array.
		String json = AssetReader.readAsset(this.getContext(),"json.txt");
		try {
			JSONObject jo = new JSONObject(json);
			String ss = jo.getString("sheng");
			provinces = JsonUtil.fromJson(ss, AddressVo[].class);
			for (int i = 0; i < provinces.length; i++) {
				// MapBean ids are array positions, which lets the select listeners use the id they
				// receive to index provinces and city directly.
				provinceList.add(new MapBean(i, provinces[i].name));
			}

			AddressVo.CityVo[] cities = provinces[selectedProvince].city;
			for (int i = 0; i < cities.length; i++) {
				cityList.add(new MapBean(i, cities[i].name));
			}
			String[] areas = cities[selectedCity].area;
			for (int i = 0; i < areas.length; i++) {
				districtList.add(new MapBean(i, areas[i]));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The wheels get their lists even if parsing threw, in which case the lists are empty or
		// only partly filled.
		provinceWheel.setData(provinceList);
		cityWheel.setData(cityList);
		districtWheel.setData(districtList);
		provinceWheel.setDefault(0);
		cityWheel.setDefault(0);
		districtWheel.setDefault(0);
		provinceWheel.setOnSelectListener(new WheelView.OnSelectListener() {
			
			@Override
			public void endSelect(int id, String s) {
				selectedProvince = id;
				
				AddressVo.CityVo[] cities = provinces[id].city;
				ArrayList<MapBean> cityarrayList = new ArrayList<MapBean>();
				for (int i = 0; i < cities.length; i++) {
					cityarrayList.add(new MapBean(i, cities[i].name));
				}
				cityWheel.refreshData(cityarrayList);
				cityWheel.setDefault(0);
				
				// Reads city 0 to match the city wheel, which was just reset to its first entry.
				String[] areas = provinces[selectedProvince].city[0].area;
				ArrayList<MapBean> districtarrayList = new ArrayList<MapBean>();
				for (int i = 0; i < areas.length; i++) {
					districtarrayList.add(new MapBean(i, areas[i]));
				}
				districtWheel.refreshData(districtarrayList);
				districtWheel.setDefault(0);
			}
			
			@Override
			public void selecting(int id, String s) {
				
			}
		});
		cityWheel.setOnSelectListener(new WheelView.OnSelectListener() {
			
			@Override
			public void endSelect(int id, String s) {
				selectedCity = id;
				
				// Looks up districts under the province last stored by the province listener, so
				// the two listeners share selectedProvince.
				String[] areas = provinces[selectedProvince].city[id].area;
				ArrayList<MapBean> districtarrayList = new ArrayList<MapBean>();
				for (int i = 0; i < areas.length; i++) {
					districtarrayList.add(new MapBean(i, areas[i]));
				}
				districtWheel.refreshData(districtarrayList);
			}
			
			@Override
			public void selecting(int id, String s) {
				
			}
		});
		
	}
	
	public interface AddressSelectListener{
		void onAddressSelected(String str);
	}
}
