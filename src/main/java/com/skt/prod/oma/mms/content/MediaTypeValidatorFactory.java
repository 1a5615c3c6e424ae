package com.skt.prod.oma.mms.content;

/**
 * <code>MediaTypeValidatorFactory</code>는 MediaTypeValidator를 생성하는 클래스이다.
 */
final class MediaTypeValidatorFactory {

	/** 처음 요청될 때 생성된다. */
	private static MediaTypeValidator validator;

	/**
	 * MediaTypeValidator를 반환한다.
	 * @return MediaTypeChecker 인스턴스
	 */
	public static MediaTypeValidator getValidator() {
		// Created on the first call and reused afterwards.
		if (validator==null) {
			validator= new MediaTypeChecker();
		}
		return validator;
	}
}
