package net.norronex.huawei.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {
	
	/**
	 * The revision service's base URL is the setting of this name (a Java system property), by
	 * default the URL below; runs and tests point it at the local server replacement.
	 */
	public static final String BASE_URL_SETTING = "b737mrg.revisionUrl";
	private static final String BASE_URL = "https://updates.example/files/v74/";
	
	/**
	 * This builder is shared by every create() call. Interceptors added to it stay for the life of
	 * the process.
	 */
	private static OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
	private static Retrofit.Builder retrofitBuilder;
	private static Retrofit retrofit;
	
	static {
		// Runs once on first use. A bad base URL fails class initialization.
		Retrofit.Builder builder = new Retrofit.Builder();
		
		// base URL must parse and end with a slash
		builder.baseUrl(System.getProperty(BASE_URL_SETTING, BASE_URL));
		
		Gson gson = new Gson();
		// JSON bodies are converted with a default Gson.
		builder.addConverterFactory(GsonConverterFactory.create(gson));
		// Callbacks run on the main thread, as Retrofit's Android platform runs them, on any VM.
		builder.callbackExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				new Handler(Looper.getMainLooper()).post(command);
			}
		});
		
		retrofitBuilder = builder;
		retrofit = retrofitBuilder.build();
	}
	
	
	/**
	 * Returns a proxy implementing serviceClass, bound to the retrofit current at this point. A
	 * changed base URL setting rebuilds the retrofit first.
	 */
	public static <S> S create(Class<S> serviceClass) {
		String baseUrl = System.getProperty(BASE_URL_SETTING, BASE_URL);
		if (!baseUrl.equals(retrofit.baseUrl().toString())) {
			retrofit = retrofitBuilder.baseUrl(baseUrl).build();
		}
		
		if (!TextUtils.isEmpty(null)) {
			AuthInterceptor interceptor = new AuthInterceptor();
			
			if (!clientBuilder.interceptors().contains(interceptor)) {
				clientBuilder.addInterceptor(interceptor);
				retrofitBuilder.client(clientBuilder.build());
				retrofit = retrofitBuilder.build();
			}
		}
		
		// retrofit is read once here, so a later rebuild does not affect proxies already returned.
		Retrofit current = retrofit;
		return current.create(serviceClass);
	}
	
	
	public static final class AuthInterceptor implements Interceptor {
		
		private String token = null;
		
		
		@Override
		public final Response intercept(Interceptor.Chain chain) throws IOException {
			return chain.proceed(chain.request().newBuilder().header("Authorization", token).build());
		}
	}
}
