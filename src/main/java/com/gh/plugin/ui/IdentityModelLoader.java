/*
 * Glide model loader that returns the model itself as the loaded data. The factory returns one
 * shared loader. Its buildLoadData keys the load by the model and wraps the model in a fetcher
 * that passes it straight to the callback. No resources are held, so cleanup, cancel and teardown
 * have nothing to release.
 */
package com.gh.plugin.ui;

/**
 * Returns the provided image model as the data.
 *
 * @param <Model> The type of the model (and also data).
 */
public class IdentityModelLoader<Model> implements ModelLoader<Model, Model> {

  /**
   * One stateless instance is shared across all model types.
   */
  public static final IdentityModelLoader<?> INSTANCE = new IdentityModelLoader<Object>();

  @Deprecated
  public IdentityModelLoader() {
  }

  @Override
  public LoadData<Model> buildLoadData(Model model, int width, int height,
      Options options) {
    // An ObjectKey on the model means equal models share one cache key; width, height and options
    // are ignored.
    return new LoadData<>(new ObjectKey(model), new DirectDataFetcher<>(model));
  }

  @Override
  public boolean handles(Model model) {
    // Accepts every model, so it applies to any model type it is registered for.
    return true;
  }

  public static class IdentityModelLoaderFactory<Model> implements ModelLoaderFactory<Model, Model> {

    public static final IdentityModelLoaderFactory<?> INSTANCE = new IdentityModelLoaderFactory<Object>();

    @Deprecated
    public IdentityModelLoaderFactory() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public ModelLoader<Model, Model> build(ModelLoaderRegistry multiFactory) {
      // The cast holds for any Model because the shared loader stores no typed state.
      return (ModelLoader<Model, Model>) IdentityModelLoader.INSTANCE;
    }

    @Override
    public void teardown() {
      // Nothing to do.
    }
  }

  public static class DirectDataFetcher<Model> implements DataFetcher<Model> {
    public final Model model;

    public DirectDataFetcher(Model model) {
      this.model = model;
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super Model> callback) {
      // Delivers the model at once, on the calling thread, and ignores priority.
      callback.onDataReady(model);
    }

    @Override
    public void cleanup() {
      // Do nothing.
    }

    @Override
    public void cancel() {
      // Do nothing.
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<Model> getDataClass() {
      // Calls getClass on the model, so the model must be non-null.
      return (Class<Model>) model.getClass();
    }

    @Override
    public DataSource getDataSource() {
      // The model is already in memory, so no remote fetch takes place.
      return DataSource.LOCAL;
    }
  }
}
