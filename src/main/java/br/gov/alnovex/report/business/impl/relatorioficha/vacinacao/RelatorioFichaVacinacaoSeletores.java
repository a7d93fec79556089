/*
 * Declares the filter selectors for the vaccination report as shared constants. Some are reused
 * from the common default selectors, and others are built here with a label plus a static
 * dimension, a dynamic dimension, an in-fact dimension or a fixed option set. ALL_SELECTORS
 * gathers them into an ordered list for panels to copy. Java runs static initializers in textual
 * order, so that list must stay below every constant it adds, or it would pick up nulls.
 */
package br.gov.alnovex.report.business.impl.relatorioficha.vacinacao;

import br.gov.alnovex.report.business.impl.relatorioficha.commons.RelatorioFichaDefaultSeletores;
import br.gov.alnovex.report.common.api.painelquadrosfichas.DimensaoDinamicaEnum;
import br.gov.alnovex.report.common.api.painelquadrosfichas.DimensaoEstaticaEnum;
import br.gov.alnovex.report.common.api.painelquadrosfichas.DimensaoInFactDinamicaEnum;
import br.gov.alnovex.report.common.api.painelquadrosfichas.DynamicSelector;
import br.gov.alnovex.report.common.api.painelquadrosfichas.DynamicSelectorDimenssaoDinamica;
import br.gov.alnovex.report.common.api.painelquadrosfichas.DynamicSelectorDimenssaoEstatica;
import br.gov.alnovex.report.common.api.painelquadrosfichas.DynamicSelectorDimenssaoInFactDinamica;
import br.gov.alnovex.report.common.api.painelquadrosfichas.DynamicSelectorImunobiologico;
import br.gov.alnovex.report.common.api.painelquadrosfichas.DynamicSelectorOptions;
import br.gov.alnovex.report.common.api.painelquadrosfichas.DynamicSelectorRangeValueUnit;
import br.gov.alnovex.report.common.api.painelquadrosfichas.DynamicSelectorVacinacao;
import br.gov.alnovex.report.common.api.painelquadrosfichas.Options;
import br.ufsc.bridge.pec.backend.common.cbo.ProfissionalPrescritorCboKt;
import br.ufsc.bridge.pec.model.enums.CondicaoMaternalDbEnum;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Classe contendo todos os seletores do relatório de ficha de Vacinação.
 * 
 */
public class RelatorioFichaVacinacaoSeletores {

	/**
	 * The same instance as the common age selector, not a copy built for this report.
	 */
	public static final DynamicSelectorRangeValueUnit<Integer> IDADE = RelatorioFichaDefaultSeletores.IDADE;
	/**
	 * Age bands are built here as a static dimension rather than taken from the defaults.
	 */
	public static final DynamicSelectorDimenssaoEstatica FAIXA_ETARIA = DynamicSelectorDimenssaoEstatica.builder()
			.label("Faixa etária")
			.staticDimension(DimensaoEstaticaEnum.FAIXA_ETARIA)
			.build();
	public static final DynamicSelectorOptions<String> SEXO = RelatorioFichaDefaultSeletores.SEXO;
	public static final DynamicSelectorDimenssaoEstatica TURNO = RelatorioFichaDefaultSeletores.TURNO;
	/**
	 * Yes/no options, so the selected value is typed as Integer.
	 */
	public static final DynamicSelectorOptions<Integer> COMUNICANTE_HANSENÍASE = DynamicSelectorOptions.builder()
			.label("Comunicante de hanseníase")
			.options(Options.SIM_NAO)
			.build();
	public static final DynamicSelectorOptions<Integer> VIAJANTE = DynamicSelectorOptions.builder()
			.label("Viajante")
			.options(Options.SIM_NAO)
			.build();
	/**
	 * Restricts the service location dimension to the ten listed code strings; other codes in that
	 * dimension are not offered.
	 */
	public static final DynamicSelectorDimenssaoEstatica LOCAL_DE_ATENDIMENTO = DynamicSelectorDimenssaoEstatica.builder()
			.label("Local de atendimento")
			.filters(Arrays.asList("1","2","3","4","5","6","7","8","9","10"))
			.staticDimension(DimensaoEstaticaEnum.LOCAL_ATENDIMENTO)
			.build();
	public static final DynamicSelectorImunobiologico IMUNOBIOLOGICO = DynamicSelectorImunobiologico.builderImuno()
			.label("Imunobiológico")
			.build();
	public static final DynamicSelectorVacinacao VACINACAO = DynamicSelectorVacinacao.builderVacinacao()
			.label("Vacinação")
			.build();
	public static final DynamicSelectorDimenssaoEstatica ESTRATEGIA = DynamicSelectorDimenssaoEstatica.builder()
			.label("Estratégia")
			.staticDimension(DimensaoEstaticaEnum.ESTRATEGIA)
			.build();
	public static final DynamicSelectorDimenssaoEstatica DOSE = DynamicSelectorDimenssaoEstatica.builder()
			.label("Dose")
			.staticDimension(DimensaoEstaticaEnum.DOSE)
			.build();
	/**
	 * An in-fact dimension: its values come from the vaccination fact data instead of a dimension
	 * table.
	 */
	public static final DynamicSelectorDimenssaoInFactDinamica FABRICANTE = DynamicSelectorDimenssaoInFactDinamica.builder()
			.label("Fabricante")
			.dimensaoInFactDinamicaEnum(DimensaoInFactDinamicaEnum.VACINACAO_FABRICANTE)
			.build();
	public static final DynamicSelectorDimenssaoInFactDinamica LOTE = DynamicSelectorDimenssaoInFactDinamica.builder()
			.label("Lote")
			.dimensaoInFactDinamicaEnum(DimensaoInFactDinamicaEnum.VACINACAO_LOTE)
			.build();
	/**
	 * The option values are the maternal condition enum ids turned into strings, which is why this
	 * selector is typed String while the yes/no ones are Integer.
	 */
	public static final DynamicSelectorOptions<String> CONDICAO_MATERNAL = DynamicSelectorOptions.builder()
			.label("Condições maternais")
			.options(Options.builder()
					.add("Gestante", CondicaoMaternalDbEnum.GESTANTE.getId().toString())
					.add("Puérpera", CondicaoMaternalDbEnum.PUERPERA.getId().toString())
					.add("Nenhuma", CondicaoMaternalDbEnum.NENHUMA.getId().toString())
					.build())
			.build();
	public static final DynamicSelectorOptions<Integer> PESQUISA_CLINICA = DynamicSelectorOptions.builder()
			.label("Pesquisa clínica")
			.options(Options.SIM_NAO)
			.build();
	/**
	 * The CBO dimension is limited to the codes in the prescriber list, so only prescribing
	 * occupations appear.
	 */
	public static final DynamicSelectorDimenssaoDinamica ESPECIALIDADE_PRESCRITOR = DynamicSelectorDimenssaoDinamica.builder()
			.label("Especialidade do profissional prescritor")
			.dynamicDimension(DimensaoDinamicaEnum.CBO)
			.filtersIn(ProfissionalPrescritorCboKt.getCBOS_PROFISSIONAL_PRESCRITOR())
			.build();
	/**
	 * Uses the CID dynamic dimension without a filter, so every code in that dimension is
	 * available.
	 */
	public static final DynamicSelectorDimenssaoDinamica MOTIVO_INDICACAO = DynamicSelectorDimenssaoDinamica.builder()
			.label("Motivo de indicação")
			.dynamicDimension(DimensaoDinamicaEnum.CID)
			.build();
	public static final DynamicSelectorDimenssaoDinamica VIA_ADMINISTRACAO = DynamicSelectorDimenssaoDinamica.builder()
			.label("Via de administração")
			.dynamicDimension(DimensaoDinamicaEnum.VIA_ADMINISTRACAO)
			.build();
	public static final DynamicSelectorDimenssaoDinamica LOCAL_APLICACAO_VACINA = DynamicSelectorDimenssaoDinamica.builder()
			.label("Local de aplicação")
			.dynamicDimension(DimensaoDinamicaEnum.LOCAL_APLICACAO_VACINA)
			.build();

	/**
	 * Built as an anonymous LinkedList subclass whose instance initializer adds the selectors. The
	 * add order sets the order in which the selectors are listed.
	 */
	public static final List<DynamicSelector<?>> ALL_SELECTORS = new LinkedList<DynamicSelector<?>>() {
		// Required because the anonymous subclass inherits LinkedList's Serializable and needs its
		// own version id.
		private static final long serialVersionUID = -3832391893369052539L;
		{
			// Age band comes first, ahead of the exact age selector.
			add(FAIXA_ETARIA);
			add(SEXO);
			add(IDADE);
			add(TURNO);
			add(COMUNICANTE_HANSENÍASE);
			add(VIAJANTE);
			add(LOCAL_DE_ATENDIMENTO);
			add(VACINACAO);
			add(FABRICANTE);
			add(LOTE);
			add(CONDICAO_MATERNAL);
			add(PESQUISA_CLINICA);
			add(ESPECIALIDADE_PRESCRITOR);
			add(MOTIVO_INDICACAO);
			add(VIA_ADMINISTRACAO);
			// The last entry; a new selector must also be added here, and not only declared above,
			// to be offered.
			add(LOCAL_APLICACAO_VACINA);
		}
	};
}
