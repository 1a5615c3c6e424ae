package com.skt.prod.oma.mms.content;

/**
 * <code>MediaTypeValidator</code>는 미디어 사용과 관련된 유효성 검사 (Message Size 초과여부, Content Type 체크) 를 제공하는 Interface 이다.
 */
public interface MediaTypeValidator {

	/**
	 * 기존 MessageSize에 컨텐츠 크기를 더한 값이 허용된 MessageSize를 넘는지 검사한다.
	 * @param curMessageSize 기존 MessageSize
	 * @param increasedSize 추가될 컨텐츠 크기
	 */
	void checkMessageSize(final int curMessageSize, final int increasedSize);

	/**
	 * 해당 image type을 사용할 수 있는지 검사한다.
	 * @param type image type
	 */
	void checkImageType(final String type);

	/**
	 * 해당 audio type을 사용할 수 있는지 검사한다.
	 * @param type audio type
	 */
	void checkAudioType(final String type);

	/**
	 * 해당 video type을 사용할 수 있는지 검사한다.
	 * @param type video type
	 */
	void checkVideoType(final String type);

}
