package com.skt.prod.tmessage.model;

/**
 * 위치정보 
 */
public final class GeoLocation {
	
	/**
	 * 위도 
	 */
	public double latitude;

	/**
	 * 경도 
	 */
	public double longitude;
	
	/**
	 * 장소 타이틀
	 */
	public String title;
	
	/**
	 * 장소명 
	 */
	public String name;
	
	/**
	 * 전화번호 
	 */
	public String phone;
	
	/**
	 * 카테고리명 
	 */
	public String category;

}
