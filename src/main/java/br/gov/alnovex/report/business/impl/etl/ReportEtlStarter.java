/*
 * run walks STAGES, fetches each stage as a bean and hands it to runStage, which chooses how to
 * drive it by type. A SingleProcessor gets one transaction. A PaginationProcessor gets one
 * transaction for its id bounds, then one per id range. Anything else is treated as a
 * CollectionPagedProcessor, with one transaction for its page list and one per page. Every
 * transaction goes through inTransaction, which lets a stage's checked exceptions pass out of
 * TransactionTemplate unchanged. The first stage that fails stops the run; it is recorded with its
 * stack trace, and main exits with status 1.
 */
package br.gov.alnovex.report.business.impl.etl;

import br.gov.alnovex.report.business.impl.etl.context.ReportEtlChannelContext;
import br.gov.alnovex.report.business.impl.etl.core.CollectionPagedProcessor;
import br.gov.alnovex.report.business.impl.etl.core.SingleProcessor;
import br.gov.alnovex.report.business.impl.etl.core.pagination.PaginationProcessor;
import br.gov.alnovex.report.business.impl.etl.extract.CadastroDomiciliarExtractStarter;
import br.gov.alnovex.report.business.impl.etl.service.DadoRelProcessamentoErrosService;
import br.gov.alnovex.report.business.impl.etl.service.DadoRelProcessamentoService;
import br.gov.alnovex.report.business.impl.etl.stages.AtualizaDataProcessamentoCidadaoPec;
import br.gov.alnovex.report.business.impl.etl.stages.AtualizarControleRelatorioProcessamento;
import br.gov.alnovex.report.business.impl.etl.stages.FinalizaProcessoConsolidados;
import br.gov.alnovex.report.business.impl.etl.stages.FinalizaProcessoEtl;
import br.gov.alnovex.report.business.impl.etl.stages.FinalizaProcessoOperacioanais;
import br.gov.alnovex.report.business.impl.etl.stages.FinalizaProcessoProducao;
import br.gov.alnovex.report.business.impl.etl.stages.InicializaProcesso;
import br.gov.alnovex.report.business.impl.etl.stages.PreparaRelatorioProcessamento;
import br.gov.alnovex.report.business.impl.etl.stages.mart.diabetes.ExtractMartDiabetesService;
import br.gov.alnovex.report.business.impl.etl.stages.mart.idoso.ExtractMartIdosoService;
import br.gov.alnovex.report.business.impl.etl.stages.odscidadaosvinculados.ApagarOdsCidadaosVinculadosProcessor;
import br.gov.alnovex.report.business.impl.etl.stages.odscidadaosvinculados.LimparTabelaAuxiliarOdsCidadaosVinculadosProcessor;
import br.gov.alnovex.report.business.impl.etl.stages.odscidadaosvinculados.PrepararOdsCidadaosVinculadosProcessor;
import br.gov.alnovex.report.business.impl.etl.transform.CalculaFichasValidasCadastrosDomiciliar;
import br.gov.alnovex.report.business.impl.etl.transform.familia.ProcessoFamiliaClearCadastroDomiciliarAfterProcessServiceImpl;
import br.gov.alnovex.report.business.impl.etl.transform.familia.ProcessoFamiliaClearCadastroDomiciliarServiceImpl;
import br.gov.alnovex.report.business.impl.etl.transform.familia.ProcessoFamiliaClearCidadaoAfterProcessServiceImpl;
import br.gov.alnovex.report.business.impl.etl.transform.familia.ProcessoFamiliaClearCidadaoFamiliaServiceImpl;
import br.gov.bradebex.esus.util.MinMaxPagination;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.UndeclaredThrowableException;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.Callable;

import javax.ejb.Stateless;
import javax.inject.Inject;
import javax.sql.DataSource;

import org.postgresql.Driver;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.SimpleDriverDataSource;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The start of the report ETL: builds the Spring context (which also creates the {@code @Stateless}
 * services, in place of an EJB container), applies schema.sql and runs the stages in order, each
 * page in its own transaction. Settings come from system properties.
 */
@Configuration
@ComponentScan(basePackages = { "br.gov.alnovex.report", "br.gov.bradebex", "br.ufsc.bridge" },
		includeFilters = @ComponentScan.Filter(Stateless.class))
@EnableTransactionManagement
public class ReportEtlStarter {

	/**
	 * The stages of a run, in the order they run.
	 */
	static final List<Class<?>> STAGES = List.of(
			InicializaProcesso.class,
			PreparaRelatorioProcessamento.class,
			AtualizarControleRelatorioProcessamento.class,
			CadastroDomiciliarExtractStarter.class,
			CalculaFichasValidasCadastrosDomiciliar.class,
			ProcessoFamiliaClearCadastroDomiciliarServiceImpl.class,
			ProcessoFamiliaClearCidadaoFamiliaServiceImpl.class,
			ProcessoFamiliaClearCadastroDomiciliarAfterProcessServiceImpl.class,
			ProcessoFamiliaClearCidadaoAfterProcessServiceImpl.class,
			FinalizaProcessoProducao.class,
			PrepararOdsCidadaosVinculadosProcessor.class,
			ApagarOdsCidadaosVinculadosProcessor.class,
			LimparTabelaAuxiliarOdsCidadaosVinculadosProcessor.class,
			FinalizaProcessoOperacioanais.class,
			ExtractMartDiabetesService.class,
			ExtractMartIdosoService.class,
			FinalizaProcessoConsolidados.class,
			AtualizaDataProcessamentoCidadaoPec.class,
			FinalizaProcessoEtl.class);

	// Each stage is fetched from this context by its class, so every entry of STAGES must be a
	// bean here, such as a scanned @Stateless class.
	@Inject
	private ApplicationContext applicationContext;

	// This is the DataSourceTransactionManager made by transactionManager(DataSource); every
	// TransactionTemplate built in inTransaction runs on it.
	@Inject
	private PlatformTransactionManager transactionManager;

	// This service and the next are used only in run's failure path, to record the failing stage
	// and its trace.
	@Inject
	private DadoRelProcessamentoService dadoRelProcessamentoService;

	@Inject
	private DadoRelProcessamentoErrosService dadoRelProcessamentoErrosService;

	// The reference date defaults to today when report.etl.data-referencia is unset. Otherwise
	// LocalDate.parse needs ISO form (yyyy-MM-dd) and throws on anything else, which ends main
	// without reaching System.exit.
	public static void main(String[] args) {
		String dataReferencia = System.getProperty("report.etl.data-referencia");
		int status;
		// Starting the context creates dataSource(), so schema.sql runs before the first stage.
		try (AnnotationConfigApplicationContext spring = new AnnotationConfigApplicationContext(ReportEtlStarter.class)) {
			status = spring.getBean(ReportEtlStarter.class).run(new ReportEtlChannelContext(
					dataReferencia == null ? LocalDate.now() : LocalDate.parse(dataReferencia), System.getProperties()));
		}
		// This call sits after the try block so the context is closed first; the exit code is
		// run's 0 or 1.
		System.exit(status);
	}

	/**
	 * The database of {@code report.db.url}, with schema.sql applied.
	 */
	@Bean
	public static DataSource dataSource() {
		// When the report.db.* properties are absent, their defaults apply. SimpleDriverDataSource
		// opens a fresh driver connection on each request and keeps no pool.
		DataSource dataSource = new SimpleDriverDataSource(new Driver(),
				System.getProperty("report.db.url", "jdbc:postgresql://localhost:5432/report"),
				System.getProperty("report.db.user", "report"),
				System.getProperty("report.db.password", "report"));
		// The script runs on every context start, on the same database the transactions use. A
		// failing statement makes bean creation fail, so the context does not start.
		DatabasePopulatorUtils.execute(new ResourceDatabasePopulator(new ClassPathResource("schema.sql")), dataSource);
		return dataSource;
	}

	@Bean
	public static PlatformTransactionManager transactionManager(DataSource dataSource) {
		// Spring injects the DataSource bean from above, so stage transactions and schema.sql
		// share one database.
		return new DataSourceTransactionManager(dataSource);
	}

	/**
	 * Runs every stage; on a failure records the stage and its stack trace on the current run and
	 * returns 1, else 0.
	 */
	public int run(ReportEtlChannelContext context) {
		// Stages run strictly in STAGES order. A failure returns from inside the loop, so later
		// stages never run.
		for (Class<?> stage : STAGES) {
			try {
				// A missing or ambiguous bean throws here, inside the try, so it is recorded like
				// a failure of that stage.
				int pages = runStage(applicationContext.getBean(stage), context);
				System.out.println(stage.getSimpleName() + ": " + pages + " page(s)");
			} catch (Exception e) {
				StringWriter stackTrace = new StringWriter();
				e.printStackTrace(new PrintWriter(stackTrace));
				// The step is stored as the stage's simple class name, such as
				// "InicializaProcesso". It is saved before the trace is registered.
				dadoRelProcessamentoService.saveCurrentStep(stage.getSimpleName());
				dadoRelProcessamentoErrosService.registrarStackTrace(stackTrace.toString());
				System.err.println(stage.getSimpleName() + " failed: " + stackTrace);
				// main passes this 1 to System.exit.
				return 1;
			}
		}
		return 0;
	}

	@SuppressWarnings("unchecked")
	private int runStage(Object stage, ReportEtlChannelContext context) throws Exception {
		// A single stage does all its work in one transaction with its own timeout, and it counts
		// as one page.
		if (stage instanceof SingleProcessor single) {
			inTransaction(single.transactionTimeout(), () -> single.process(context));
			return 1;
		}
		if (stage instanceof PaginationProcessor paged) {
			int pages = 0;
			try {
				// The id bounds are read in their own transaction, which commits before any range
				// is processed.
				MinMaxPagination pagination = inTransaction(paged.transactionTimeout(), () -> paged.pages(context));
				// If either bound is null, no range runs, yet afterProcess is still called and the
				// stage reports 0 pages.
				if (pagination.getMin() != null && pagination.getMax() != null) {
					// pageSize must be positive for this loop to end. With min 1, max 25 and
					// pageSize 10, the ranges are 1–10, 11–20 and 21–25, giving 3 pages.
					for (long idMin = pagination.getMin(); idMin <= pagination.getMax(); idMin += pagination.getPageSize()) {
						// These copies are needed because the lambda can capture only effectively
						// final locals, not the loop variable idMin.
						long first = idMin;
						// The last range is clamped to max; in the example, 21+10-1=30 becomes 25.
						long last = Math.min(idMin + pagination.getPageSize() - 1, pagination.getMax());
						// Each range commits on its own, so a failure in a later range leaves the
						// earlier ranges' work in place.
						inTransaction(paged.transactionTimeout(), () -> paged.process(context, first, last));
						pages++;
					}
				}
			} catch (Exception e) {
				// The stage sees the error first. The rethrow then lets run record it, and
				// afterProcess is skipped.
				paged.onError(e);
				throw e;
			}
			// afterProcess runs outside any inTransaction call, and only after every range has
			// succeeded.
			paged.afterProcess();
			return pages;
		}
		// Every other stage is cast here. A type that is not a CollectionPagedProcessor throws
		// ClassCastException, which run records as that stage's failure.
		CollectionPagedProcessor<Object> collection = (CollectionPagedProcessor<Object>) stage;
		int pages = 0;
		// A null timeout keeps the template's default. The page list is built in one transaction,
		// then each page is processed in a transaction of its own.
		for (Object page : inTransaction(null, () -> collection.pages(context))) {
			inTransaction(null, () -> collection.process(context, page));
			pages++;
		}
		return pages;
	}

	// A new template is built on each call, so a timeout set here applies only to this unit of
	// work.
	private <T> T inTransaction(Integer timeout, Callable<T> work) throws Exception {
		TransactionTemplate transaction = new TransactionTemplate(transactionManager);
		if (timeout != null) {
			transaction.setTimeout(timeout);
		}
		try {
			// The TransactionCallback cannot throw checked exceptions, so any exception is
			// wrapped. TransactionTemplate rolls back on that runtime exception before rethrowing
			// it.
			return transaction.execute(status -> {
				try {
					return work.call();
				} catch (Exception e) {
					throw new UndeclaredThrowableException(e);
				}
			});
		} catch (UndeclaredThrowableException e) {
			// Unwrapping restores the stage's original exception for runStage, onError and run.
			throw (Exception) e.getUndeclaredThrowable();
		}
	}
}
