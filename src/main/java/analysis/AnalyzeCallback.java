package analysis;

import concurrent.CallbackFutures;

import java.util.concurrent.Executor;

/**
 * Classe simples para delegação da análise de imagem para outra thread.
 */
public final class AnalyzeCallback implements CallbackFutures.Resolver {

    public final ImageAnalyzer analyzer;
    public final Executor executor;
    public final AnalyzerState holder;
    public final ImageAnalysis.Analyzer callback;

    public AnalyzeCallback(final ImageAnalyzer analyzer, final Executor executor,
                    final AnalyzerState holder, final ImageAnalysis.Analyzer callback) {
        this.analyzer = analyzer;
        this.executor = executor;
        this.holder = holder;
        this.callback = callback;
    }

    /**
     * Returns as soon as the task is scheduled. The task holds the completer, so the future
     * resolves only when the task runs on the executor.
     */
    @Override
    public final String attachCompleter(final CallbackFutures.Completer capturerFuture) {
        executor.execute(new AnalyzeTask(analyzer, holder, callback, capturerFuture, 0));
        return "analyzeImage";
    }
}
