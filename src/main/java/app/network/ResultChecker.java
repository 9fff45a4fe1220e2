package app.network;

import app.model.UserDetails;

import f.c.c.n;

/**
 * To check result on user entity. Once we retrieve it from service.
 */
public final class ResultChecker implements n<UserDetails, UserDetails> {
	public static final ResultChecker instance = new ResultChecker();

	private ResultChecker() {
	}

	@Override
	public final UserDetails apply(final UserDetails ud) throws Exception {
		return ApiRepository.checkResult(ud);
	}
}
