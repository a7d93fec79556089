/*
 * Routes a paged lookup for one static report dimension to the service that owns that dimension. A
 * caller passes a search text, page position, page size and a selector that names the dimension
 * and carries its filters. loadPage switches on the named dimension and forwards the text, page
 * position and page size unchanged, together with the selector's filters, to the matching injected
 * service. It then returns that service's page as is. The container supplies every service
 * reference before a call arrives, and no state is kept between calls, so calls need no particular
 * order.
 */
package br.gov.alnovex.report.business.impl.etl.dimensao.estatica;

import br.gov.alnovex.report.business.api.etl.dimensao.dinamica.DimensaoImunobiologicoService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoAleitamentoService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoCuidadorService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoDesfechoVisitaService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoDoseImunobiologicoService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoEstrategiaVacinacaoService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoEtniaService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoFaixaEtariaService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoFrequenciaAlimentacaoService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoIdentidadeGeneroService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoLocalAtendimentoService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoModalidadeADService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoNacionalidadeService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoPaisService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoProcedenciaOrigemService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoRacaCorService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoRacionalidadeSaudeService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoSexoService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoSituacaoTranalhoService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTempoMoradorRuaService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoAbastecimentoAguaService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoAcessoDomicilioService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoAtendimentoService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoAtividadeService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoCondicaoPeso;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoConsultaService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoDestinoLixoService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoDomicilioService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoElegibilidadeService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoEnderecoService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoEscoamentoSanitarioService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoEscolaridade;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoFichaService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoGlicemia;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoImovelService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoLocalizacaoService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoLogradouroService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoMaterialParedeService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoOrientacaoSexual;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoOrigemEnergiaEletricaService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoParentesco;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoPosseTerraService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoRendaFamiliarService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoSaidaCadastroService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoSituacaoMoradiaService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTipoTratamentoAguaService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.DimensaoTurnoService;
import br.gov.alnovex.report.business.api.etl.dimensao.estatica.LookupDimesoesEstaticasService;
import br.gov.alnovex.report.common.api.painelquadrosfichas.DynamicSelectorDimenssaoEstatica;
import br.gov.alnovex.report.common.api.relatorios.DimensaoSearchDto;
import br.gov.bradebex.esus.sql.query.SQLContextNew;

import com.triplice.seriet10.common.types.PageDTO;

import javax.ejb.Stateless;
import javax.inject.Inject;

/**
 * As a stateless session bean, the container may hand any pooled instance to any caller and reuse
 * it across calls. Fields must therefore hold only the injected references and never per-request
 * data such as the last query or page.
 */
@Stateless
public class LookupDimesoesEstaticasServiceImpl implements LookupDimesoesEstaticasService {

    @Inject
    SQLContextNew sqlContext;

    /**
     * Each dimension reference from here on is filled by the container before loadPage can run.
     * Each call uses at most one of them, chosen by the selector's static dimension. Adding a new
     * dimension needs both a field here and a case in the switch below; otherwise the selector
     * falls through to the null return.
     */
    @Inject
    private DimensaoAleitamentoService dimensaoAleitamentoService;

    @Inject
    private DimensaoDesfechoVisitaService dimensaoDesfechoVisitaService;

    @Inject
    private DimensaoEtniaService dimensaoEtniaService;

    @Inject
    private DimensaoFaixaEtariaService dimensaoFaixaEtariaService;

    @Inject
    private DimensaoFrequenciaAlimentacaoService dimensaoFrequenciaAlimentacaoService;

    @Inject
    private DimensaoIdentidadeGeneroService dimensaoIdentidadeGeneroService;

    @Inject
    private DimensaoLocalAtendimentoService dimensaoLocalAtendimentoService;

    @Inject
    private DimensaoModalidadeADService dimensaoModalidadeADService;

    @Inject
    private DimensaoNacionalidadeService dimensaoNacionalidadeService;

    @Inject
    private DimensaoPaisService dimensaoPaisService;

    @Inject
    private DimensaoRacaCorService dimensaoRacaCorService;

    @Inject
    private DimensaoRacionalidadeSaudeService dimensaoRacionalidadeSaudeService;

    @Inject
    private DimensaoSexoService dimensaoSexoService;

    @Inject
    private DimensaoSituacaoTranalhoService dimensaoSituacaoTranalhoService;

    @Inject
    private DimensaoTempoMoradorRuaService dimensaoTempoMoradorRuaService;

    @Inject
    private DimensaoTipoAbastecimentoAguaService dimensaoTipoAbastecimentoAguaService;

    @Inject
    private DimensaoTipoAcessoDomicilioService dimensaoTipoAcessoDomicilioService;

    @Inject
    private DimensaoTipoAtendimentoService dimensaoTipoAtendimentoService;

    @Inject
    private DimensaoTipoAtividadeService dimensaoTipoAtividadeService;

    /**
     * Used only by the TIPO_CONDICAO_PESO case and called with the same query, page index, page
     * length and filters arguments as the other dimension services.
     */
    @Inject
    private DimensaoTipoCondicaoPeso dimensaoTipoCondicaoPeso;

    @Inject
    private DimensaoTipoConsultaService dimensaoTipoConsultaService;

    @Inject
    private DimensaoTipoDestinoLixoService dimensaoTipoDestinoLixoService;

    @Inject
    private DimensaoTipoDomicilioService dimensaoTipoDomicilioService;

    @Inject
    private DimensaoTipoEnderecoService dimensaoTipoEnderecoService;

    @Inject
    private DimensaoTipoEscoamentoSanitarioService dimensaoTipoEscoamentoSanitarioService;

    /**
     * Used only by the TIPO_ESCOLARIDADE case, through the same loadPage call shape as its
     * neighbours.
     */
    @Inject
    private DimensaoTipoEscolaridade dimensaoTipoEscolaridade;

    @Inject
    private DimensaoTipoFichaService dimensaoTipoFichaService;

    @Inject
    private DimensaoTipoImovelService dimensaoTipoImovelService;

    @Inject
    private DimensaoTipoLocalizacaoService dimensaoTipoLocalizacaoService;

    @Inject
    private DimensaoTipoLogradouroService dimensaoTipoLogradouroService;

    @Inject
    private DimensaoTipoMaterialParedeService dimensaoTipoMaterialParedeService;

    @Inject
    private DimensaoTipoOrigemEnergiaEletricaService dimensaoTipoOrigemEnergiaEletricaService;

    /**
     * Used only by the TIPO_ORIENTACAO_SEXUAL case; dispatch order in the switch follows the case
     * labels, not the field order here.
     */
    @Inject
    private DimensaoTipoOrientacaoSexual dimensaoTipoOrientacaoSexual;

    /**
     * Used only by the TIPO_PARENTESCO case, receiving the caller's arguments unchanged.
     */
    @Inject
    private DimensaoTipoParentesco dimensaoTipoParentesco;

    @Inject
    private DimensaoTipoPosseTerraService dimensaoTipoPosseTerraService;

    @Inject
    private DimensaoTipoRendaFamiliarService dimensaoTipoRendaFamiliarService;

    @Inject
    private DimensaoTipoSaidaCadastroService dimensaoTipoSaidaCadastroService;

    @Inject
    private DimensaoTipoSituacaoMoradiaService dimensaoTipoSituacaoMoradiaService;

    @Inject
    private DimensaoTipoTratamentoAguaService dimensaoTipoTratamentoAguaService;

    @Inject
    private DimensaoProcedenciaOrigemService dimensaoProcedenciaOrigemService;

    @Inject
    private DimensaoTipoElegibilidadeService dimensaoTipoElegibilidadeService;

    @Inject
    private DimensaoCuidadorService dimensaoCuidadorService;

    @Inject
    private DimensaoTurnoService dimensaoTurnoService;

    /**
     * Serves the DOSE case, not a case named after the field, so look up by label when tracing a
     * selector value to its service.
     */
    @Inject
    private DimensaoDoseImunobiologicoService dimensaoDoseImunobiologicoService;

    /**
     * Serves the ESTRATEGIA case; the label is shorter than the field name, so match them by the
     * switch below rather than by spelling.
     */
    @Inject
    private DimensaoEstrategiaVacinacaoService dimensaoEstrategiaVacinacaoService;

    @Inject
    private DimensaoImunobiologicoService dimensaoImunobiologicoService;

    /**
     * Used only by the TIPO_GLICEMIA case, the last branch before the null fallback.
     */
    @Inject
    private DimensaoTipoGlicemia dimensaoTipoGlicemia;

    /**
     * Returns one page of entries for the dimension that dynamicSelector names. The method does no
     * searching, paging or filtering of its own: query, pageIndex and pageLength reach the chosen
     * service exactly as received, and the filters come from dynamicSelector.getFilters() at call
     * time. Bounds, empty-query handling and what an empty page looks like are all decided by the
     * called service. The result is either that service's PageDTO or null when the dimension has
     * no case here.
     */
    public PageDTO<DimensaoSearchDto> loadPage(final String query, int pageIndex, int pageLength,
                                               DynamicSelectorDimenssaoEstatica dynamicSelector) {

        // Switching on the enum value means a null from getStaticDimension() throws
        // NullPointerException before any service is reached. A non-null value with no matching
        // label skips every case and continues to the return after the switch. Each case returns
        // directly, so no branch can fall through into the next one.
        switch (dynamicSelector.getStaticDimension()) {
            case ALEITAMENTO:
                // Worked example: a selector whose static dimension is ALEITAMENTO, with query
                // "a", pageIndex 0 and pageLength 20, ends here. The call becomes
                // dimensaoAleitamentoService.loadPage("a", 0, 20, filters), and its page goes back
                // to the caller untouched. Every later case follows the same pattern with its own
                // service.
                return dimensaoAleitamentoService.loadPage(query, pageIndex, pageLength, dynamicSelector.getFilters());
            case DESFECHO_VISITA:
                return dimensaoDesfechoVisitaService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case ETNIA:
                // The filters are read from the selector inside each branch, so only the branch
                // that runs ever asks for them.
                return dimensaoEtniaService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case FAIXA_ETARIA:
                return dimensaoFaixaEtariaService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case FREQUENCIA_ALIMENTACAO:
                return dimensaoFrequenciaAlimentacaoService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case IDENTIDADE_GENERO:
                return dimensaoIdentidadeGeneroService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case LOCAL_ATENDIMENTO:
                return dimensaoLocalAtendimentoService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case MODALIDADE_AD:
                return dimensaoModalidadeADService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case NACIONALIDADE:
                return dimensaoNacionalidadeService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case RACA_COR:
                return dimensaoRacaCorService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case RACIONALIDADE_SAUDE:
                return dimensaoRacionalidadeSaudeService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case SITUACAO_TRABALHO:
                return dimensaoSituacaoTranalhoService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case TEMPO_MORADOR_RUA:
                return dimensaoTempoMoradorRuaService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case TIPO_ABASTECIMENTO_AGUA:
                return dimensaoTipoAbastecimentoAguaService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case TIPO_ACESSO_DOMICILIO:
                return dimensaoTipoAcessoDomicilioService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case TIPO_ATENDIMENTO:
                return dimensaoTipoAtendimentoService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case TIPO_ATIVIDADE:
                return dimensaoTipoAtividadeService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case TIPO_CONDICAO_PESO:
                // The TIPO_CONDICAO_PESO branch; its field type has no Service suffix but takes
                // the same four arguments.
                return dimensaoTipoCondicaoPeso.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case TIPO_CONSULTA:
                return dimensaoTipoConsultaService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case TIPO_DESTINO_LIXO:
                return dimensaoTipoDestinoLixoService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case TIPO_DOMICILIO:
                return dimensaoTipoDomicilioService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case TIPO_ENDERECO:
                return dimensaoTipoEnderecoService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case TIPO_ESCOAMENTO_SANITARIO:
                return dimensaoTipoEscoamentoSanitarioService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case TIPO_ESCOLARIDADE:
                // The TIPO_ESCOLARIDADE branch, forwarding the caller's page request without
                // change.
                return dimensaoTipoEscolaridade.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case TIPO_IMOVEL:
                return dimensaoTipoImovelService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case TIPO_LOCALIZACAO:
                return dimensaoTipoLocalizacaoService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case TIPO_MATERIAL_PAREDE:
                return dimensaoTipoMaterialParedeService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case TIPO_ORIGEM_ENERGIA_ELETRICA:
                return dimensaoTipoOrigemEnergiaEletricaService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case TIPO_ORIENTACAO_SEXUAL:
                // The TIPO_ORIENTACAO_SEXUAL branch, using the same argument order as every other
                // branch: query, page index, page length, filters.
                return dimensaoTipoOrientacaoSexual.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case TIPO_PARENTESCO:
                // The TIPO_PARENTESCO branch, returning the service's page as received.
                return dimensaoTipoParentesco.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case TIPO_POSSE_TERRA:
                return dimensaoTipoPosseTerraService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case TIPO_RENDA_FAMILIAR:
                return dimensaoTipoRendaFamiliarService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case TIPO_SAIDA_CADASTRO:
                return dimensaoTipoSaidaCadastroService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case TIPO_SITUACAO_MORADIA:
                return dimensaoTipoSituacaoMoradiaService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case TIPO_TRATAMENTO_AGUA:
                return dimensaoTipoTratamentoAguaService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case PROCEDENCIA_ORIGEM:
                // The PROCEDENCIA_ORIGEM branch sits among the TIPO_ labels rather than in
                // alphabetical order; the position has no effect, since enum labels are matched by
                // value, not tried in sequence.
                return dimensaoProcedenciaOrigemService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case TIPO_ELEGIBILIDADE:
                return dimensaoTipoElegibilidadeService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case CUIDADOR:
                return dimensaoCuidadorService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case TURNO:
                // The TURNO branch forwards to the turno dimension service with the same four
                // arguments as the rest.
                return dimensaoTurnoService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case ESTRATEGIA:
                // The ESTRATEGIA label maps to the vaccination strategy service field, whose name
                // is longer than the label.
                return dimensaoEstrategiaVacinacaoService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case DOSE:
                // The DOSE label maps to the immunobiological dose service field, so a selector
                // set to DOSE is answered by dimensaoDoseImunobiologicoService.
                return dimensaoDoseImunobiologicoService.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
            case TIPO_GLICEMIA:
                // The TIPO_GLICEMIA branch is the final case; any dimension value listed after it
                // in the enum but not handled above drops to the return below.
                return dimensaoTipoGlicemia.loadPage(query, pageIndex, pageLength,dynamicSelector.getFilters());
        }
        // Reached only for a non-null dimension value that none of the cases above names. In that
        // case callers get null rather than an empty page or an exception, so they must check for
        // null before reading the result.
        return null;
    }
}
