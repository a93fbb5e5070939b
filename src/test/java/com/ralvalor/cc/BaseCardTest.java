/*
 * Maps card status words to BaseCard error codes through a subclass that exposes
 * HandleApduErrCode(getCode(...)).
 */
package com.ralvalor.cc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BaseCardTest {
	private static class TestCard extends BaseCard {
		int handle(String response) {
			return HandleApduErrCode(getCode(response));
		}
	}

	@Test
	public void mapsStatusWordsToErrorCodes() {
		TestCard card = new TestCard();
		assertEquals(BaseCard.XKR_OK, card.handle("0102039000"));
		assertEquals(BaseCard.XKR_FILE_NOT_EXIST, card.handle("6a82"));
		// Only the last four hex digits count, in either case: 63Cx gives x (here 3), and 6Cxx and
		// 66xx give their last byte.
		assertEquals(3, card.handle("63C3"));
		assertEquals(0x10, card.handle("AB6C10"));
		assertEquals(0x12, card.handle("6612"));
		assertEquals(BaseCard.XKR_UNKNOWN, card.handle("1234"));
		assertEquals(BaseCard.XKR_IO_FAILED, card.handle(null));
		// Two digits are too few for a status word.
		assertEquals(BaseCard.XKR_UNKNOWN, card.handle("90"));
	}
}
