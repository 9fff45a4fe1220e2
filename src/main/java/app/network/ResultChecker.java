/*
 * A shared, stateless RxJava map function that passes each UserDetails through
 * ApiRepository.checkResult, so a null resultId becomes a stream error.
 */
package app.network;

import app.model.UserDetails;

import io.reactivex.functions.Function;

/**
 * To check result on user entity. Once we retrieve it from service.
 */
public final class ResultChecker implements Function<UserDetails, UserDetails> {
	public static final ResultChecker instance = new ResultChecker();

	private ResultChecker() {
	}

	@Override
	public final UserDetails apply(final UserDetails userDetails) throws Exception {
		return ApiRepository.checkResult(userDetails);
	}
}
