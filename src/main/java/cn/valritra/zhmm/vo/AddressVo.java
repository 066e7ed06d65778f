/*
 * Nested region data: each named entry holds an array of cities, and each city holds an array of
 * area names.
 */
package cn.valritra.zhmm.vo;

public class AddressVo {
	public String name;
	
	public CityVo[] city;

	public static class CityVo{
		public String name;
		public String[] area;
	}
}
