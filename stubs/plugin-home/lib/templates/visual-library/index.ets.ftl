export { ${pagePackageName} } from './src/main/ets/components/${pagePackageName?lower_case}/${pagePackageName}';
