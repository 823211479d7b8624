package velterel.com.goldbuzz.common;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

import velterel.com.goldbuzz.apicaller.ApiCaller;

/**
 * Named in the manifest: Glide loads each http(s) image URL from the server setting, rewritten as
 * ApiCaller rewrites its requests.
 */
public class ApiGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(final Context context, Glide glide) {
        // Registering for the String to InputStream pair makes this factory handle string models
        // that Glide loads as streams.
        glide.register(String.class, InputStream.class, new ModelLoaderFactory<String, InputStream>() {
            @Override
            public ModelLoader<String, InputStream> build(Context factoryContext, GenericLoaderFactory factories) {
                // Both delegate loaders are built once per build call and are shared by every
                // fetch through the returned loader.
                final ModelLoader<GlideUrl, InputStream> urlLoader = factories.buildModelLoader(GlideUrl.class, InputStream.class);
                final ModelLoader<android.net.Uri, InputStream> uriLoader = factories.buildModelLoader(android.net.Uri.class, InputStream.class);
                return new StreamModelLoader<String>() {
                    @Override
                    public com.bumptech.glide.load.data.DataFetcher<InputStream> getResourceFetcher(String model, int width, int height) {
                        if (model.startsWith("http://") || model.startsWith("https://")) {
                            return urlLoader.getResourceFetcher(new GlideUrl(ApiCaller.serverUrl(context, model)), width, height);
                        }
                        return uriLoader.getResourceFetcher(android.net.Uri.parse(model), width, height);
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }
}
